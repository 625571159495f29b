/*
 * Shows a fixed registration notice full screen and sends the back key to ralrefenActivity instead
 * of plain back navigation.
 */
package com.ralrefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class regActivity extends Activity{
	private TextView tv;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.reg);
        tv=(TextView)findViewById(R.id.textconent);
        tv.setText(" 本站除资讯类内容外均需要成为示例学堂会员方可观看，请至指定联通营业厅办理套餐（目前只支持哈尔滨市地区），成为示例学堂会员后，点击登陆，您的服务密码将发送至您的手机上，之后即可成功登陆示例学堂WAP版或示例学堂客户端（客户端下载地址：http://……），获取站内所有资源，并可以登录示例学堂官方网站（http://www.sample-academy.example/）进行学习。");
    }
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Starts ralrefenActivity and finishes this one, then returns true so the default back
			// handling does not also run.
			Intent it=new Intent(getApplicationContext(),ralrefenActivity.class);
			startActivity(it);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
