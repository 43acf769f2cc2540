/*
 * Runs manual load tests from buttons. Each presstest handler queues Runnables on a shared fixed
 * pool of ten threads. Each Runnable repeats a data request in a loop and sends one Message per
 * iteration to the main-thread handler, which appends the text to an EditText and moves the cursor
 * to the end. The loops check the thread's interrupt flag, so the shutdownNow calls in stoptest
 * and onDestroy end them between iterations. stoptest also replaces the pool, so later button
 * presses still have an executor.
 */
package com.jalrevan.android.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;

import com.jalrevan.android.R;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.dataManager.ContentDataManager;
import com.jalrevan.android.dataManager.LineInfoDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 压力测试
 */
public class PressureTestActivity extends BaseSwipeBackActivity {
	// 用于多线程与ui交互
	private Handler handler = new Handler() {

		// Runs on the main thread, so this is the only place the worker results touch the
		// EditText.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 失败时可能没有设置结果文本
			if (msg.obj == null) {
				return;
			}
			textView1.setText(textView1.getText() + "\n" + msg.obj.toString());
			CharSequence text = textView1.getText();
			// EditText.getText returns an Editable, which is a Spannable, so the cast holds and
			// Selection can move the caret.
			Spannable spanText = (Spannable) text;
			// 设置光标在最后一行显示
			Selection.setSelection(spanText, text.length());
		}

	};
	//存放压力测试结果
	private EditText textView1 = null;
	//线程池
	private ExecutorService executorService = null;
	// 数据管理类
	private ContentDataManager contentDataManager = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pressure_test_activity);
		// Ten threads let presstest1's ten tasks (5 loops × 2 kinds) or presstest2's ten tasks run
		// together instead of queueing.
		executorService = Executors.newFixedThreadPool(10);
		contentDataManager = ContentDataManager.getInstance();
		textView1 = (EditText) findViewById(R.id.textView1);
	}

	//主页数据请求压力测试
	public void presstest1(View view) {
		// 主页列表和线路列表数据请求
		for (int i = 0; i < 5; i++) {
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					// Counts this task's own 50 iterations; the text shows only this count, not
					// which of the five identical tasks sent it.
					for (int i = 0; i < 50 && !Thread.currentThread().isInterrupted(); i++) {
						// A new Message is taken each iteration because a sent Message belongs to
						// the queue until the handler has processed it.
						Message message = Message.obtain();
						try {
							contentDataManager.getHomeListViewData(true);
							message.obj = "滚动主题第" + i + "次测试";
						} catch (RequestDataFailException e) {
							e.printStackTrace();
						} catch (NetErrorException e) {
							e.printStackTrace();
							message.obj = "第" + i + "次测试滚动主题失败";
						}
						handler.sendMessage(message);
					}
				}

			});

			executorService.execute(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < 50 && !Thread.currentThread().isInterrupted(); i++) {
						Message message = Message.obtain();
						try {
							for (int j = 1; j < 5; j++) {
								// Makes four calls per iteration, with j from 1 to 4 and the other
								// arguments fixed. So five tasks × 50 × 4 give up to 1000 calls.
								// If one call throws, the rest of that iteration is skipped.
								contentDataManager.getLineData(1, j, 25, true, "全国");
							}
							message.obj = "线路列表第" + i + "次测试线路类型";
						} catch (RequestDataFailException e) {
							e.printStackTrace();
						} catch (NetErrorException e) {
							e.printStackTrace();
							message.obj = "第" + i + "次测试线路列表失败";
						}
						handler.sendMessage(message);
					}
				}

			});
		}
	}

	//详情页数据请求压力测试
	public void presstest2(View view) {
		for (int i = 0; i < 10; i++) {
			// Copied into a final local so the anonymous Runnable can capture it; it tags both the
			// request and the messages with task number 0 to 9.
			final int index = i;
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					// Each task has its own NetworkManager, unlike presstest2_1, which goes
					// through the shared LineInfoDataManager singleton.
					NetworkManager networkManager = new NetworkManager();
					for (int j = 0; j < 50 && !Thread.currentThread().isInterrupted(); j++) {
						Message message = Message.obtain();
						try {
							String url = "http://www.travel-service.example/YoungTravel/RouteDetailServlet?i=" + index + "&j=" + j;
							String jsonStr = networkManager.sendGet(url);
							message.obj = "线程" + index + "：" + "第" + j + "次测试线路详情成功" + jsonStr;
						} catch (Exception e) {
							message.obj = "线程" + index + "：" + "第" + j + "次测试线路详情失败";
							e.printStackTrace();
						}
						handler.sendMessage(message);
					}
				}

			});

		}
	}

	//详情页数据请求压力测试
	public void presstest2_1(View view) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// One task running 500 requests in a row, for comparison with presstest2's ten
				// parallel tasks.
				for (int i = 0; i < 500 && !Thread.currentThread().isInterrupted(); i++) {
					Message message = Message.obtain();
					try {
						LineInfoDataManager.getInstance().getLineDetail(60);
						message.obj = "单线程：" + "第" + i + "次测试线路详情成功";
					} catch (NetErrorException e) {
						e.printStackTrace();
					} catch (RequestDataFailException e) {
						e.printStackTrace();
						message.obj = "单线程：" + "第" + i + "次测试线路详情失败";
					}
					handler.sendMessage(message);
				}
			}
		});

	}
	
	public void presstest3(View view) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				
			}
		});
	}
	
	public void presstest4(View view) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				
			}
		});
	}

	public void presstest5(View view) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupts any running test loop so it stops at its next isInterrupted check once the
		// activity is gone.
		executorService.shutdownNow();
	}

	// 停止压力测试
	public void stoptest(View v) {
		// shutdownNow interrupts running tasks; a new pool takes the next run.
		executorService.shutdownNow();
		executorService = Executors.newFixedThreadPool(10);
		// Also calls stopNetWorkManager on the singleton that presstest2_1 uses.
		LineInfoDataManager.getInstance().stopNetWorkManager();
	}
}
