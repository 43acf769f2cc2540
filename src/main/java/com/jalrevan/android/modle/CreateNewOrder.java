/*
 * Sends order creation and cancellation requests through a shared NetworkManager, encrypting each
 * request body with Cryptor and returning the raw response text. getInstance creates the singleton
 * and the manager on first use, and closeNet drops the manager so the next getInstance builds a
 * fresh one.
 */
package com.jalrevan.android.modle;

import com.jalrevan.android.bean.content.NewOrderBean;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

public class CreateNewOrder {

	private static NetworkManager networkManager;
	
	private static CreateNewOrder createNewOrder;
	private CreateNewOrder(){
		
	}
	public static CreateNewOrder getInstance(){
		if(createNewOrder==null){
			createNewOrder=new CreateNewOrder();
		}
		if(networkManager==null){
			networkManager=new NetworkManager();
		}
		return createNewOrder;
	}
	public String sendOrderInfo(NewOrderBean newOrderBean)throws NetErrorException, RequestDataFailException{
		// The network is checked before the try, so only this case throws NetErrorException; any
		// failure inside, including a null response, becomes RequestDataFailException.
		if(!NetworkManager.checkNetworkIsAvailable())throw new NetErrorException();
		String url="http://www.service.example/YoungTravel/OrderOpServlet";
		try {
			byte[] param=Cryptor.encrypt(newOrderBean.getOrderInfo().getBytes());
			String jsonStr=networkManager.sendPost(url, param);
			if(jsonStr==null)throw new RequestDataFailException();
			return jsonStr;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}
	public String cancleOrder(int orderId)throws NetErrorException, RequestDataFailException{
		if(!NetworkManager.checkNetworkIsAvailable())throw new NetErrorException();
		String url="http://www.service.example/YoungTravel/CanclePayServlet";
		try {
			StringBuilder sb = new StringBuilder();
			// A form-style pair: orderId 42 becomes "orderId=42" before encryption.
			sb.append("orderId=").append(orderId);
			byte[] param=Cryptor.encrypt(sb.toString().getBytes());
			String jsonStr=networkManager.sendPost(url, param);
			if(jsonStr==null)throw new RequestDataFailException();
			return jsonStr;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}
	public void closeNet(){
		if(networkManager!=null){
			networkManager.closeConnect();
			networkManager=null;
		}
	}
}
