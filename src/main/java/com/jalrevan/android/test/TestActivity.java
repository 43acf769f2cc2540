package com.jalrevan.android.test;

/**
 * 调试菜单打开的测试页，就是压力测试页。
 */
public class TestActivity extends PressureTestActivity {
}
