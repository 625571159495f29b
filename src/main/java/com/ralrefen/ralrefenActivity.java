/*
 * Login screen that also opens registration and downloads a client APK. Login and Download each
 * show a non-cancelable spinner and do their network work on a new thread. The thread then sends a
 * Message to ProcessHandler, which closes the spinner on the main thread and acts on the result.
 * The screen size stored at creation lets Download pick the APK URL.
 */
package com.ralrefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class ralrefenActivity extends Activity {

	private EditText etLoginUser = null;
	private EditText etLoginValid = null;
	private Button btLogin = null;
	private Button btReg = null;
	private TextView tvDownload = null;
	private ProgressDialog mypDialog = null;

	// 处理后台线程发来的消息
	private Handler ProcessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closing the spinner first also clears it after a failure.
			closeWaitDialog();
			switch (msg.what) {
			case Interhead.s_modeHomeLogin:
				if (msg.arg1 == Interhead.s_modeShowSuccess) {
					Intent it = new Intent(getApplicationContext(), homeActivity.class);
					startActivity(it);
					// Finishing removes the login screen, so back from home does not return to it.
					finish();
				} else {
					Toast.makeText(ralrefenActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case Interhead.s_modeHomeDownload:
				if (msg.arg1 == Interhead.s_modeShowSuccess)
					Toast.makeText(ralrefenActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(ralrefenActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored before any click, because Download's size checks read these values.
		Interhead.screenWidth = dm.widthPixels;
		Interhead.screenHeight = dm.heightPixels;

		etLoginUser = (EditText) findViewById(R.id.etLoginUser);
		etLoginValid = (EditText) findViewById(R.id.etLoginValid);

		btLogin = (Button) findViewById(R.id.btapplogin);
		btLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Login();
			}
		});

		btReg = (Button) findViewById(R.id.btappreg);
		btReg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(), regActivity.class);
				startActivity(it);
				finish();
			}
		});

		tvDownload = (TextView) findViewById(R.id.downloadtext);
		tvDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Download();
			}
		});
	}

	private void Login() {
		// Saved in Interhead before the thread starts, so the request and later screens read the
		// same values.
		Interhead.s_tel = etLoginUser.getText().toString();
		Interhead.s_pwd = etLoginValid.getText().toString();
		ShowWaitDialog("正在登录,请稍候...");
		new Thread() {
			public void run() {
				String param = "tell=" + Interhead.s_tel + "&pwd=" + Interhead.s_pwd;
				// After an IOException the reply stays empty, which is not "1", so the login is
				// reported as failed.
				String reply = "";
				try {
					reply = new HttpConnectClient().readContentFromGet(Interhead.s_LoginLink, param);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message Msg = new Message();
				Msg.what = Interhead.s_modeHomeLogin;
				// Only a body that is exactly 1 after trimming counts as success.
				Msg.arg1 = reply.trim().equals("1") ? Interhead.s_modeShowSuccess : Interhead.s_modeShowfail;
				ProcessHandler.sendMessage(Msg);
			}
		}.start();
	}

	private void Download() {
		ShowWaitDialog("正在下载,请稍候...");
		new Thread() {
			public void run() {
				// strUrlApk3 is used unless one of the two screen-size checks matches.
				String url = Interhead.strUrlApk3;
				if (Interhead.bIs480and800())
					url = Interhead.strUrlApk1;
				else if (Interhead.bIs320and480())
					url = Interhead.strUrlApk2;
				// The saved file is named after the last path segment, so a URL ending in /a3.apk
				// saves as a3.apk in the SD card root.
				String fileName = url.substring(url.lastIndexOf('/') + 1);
				int iResult = new StorageOpr().UrlSaveStorage(url,
						StorageOpr.getSDCardRoot().getPath(), fileName, true);
				Message Msg = new Message();
				Msg.what = Interhead.s_modeHomeDownload;
				// UrlSaveStorage returning 0 counts as success, and any other value as failure.
				Msg.arg1 = iResult == 0 ? Interhead.s_modeShowSuccess : Interhead.s_modeShowfail;
				ProcessHandler.sendMessage(Msg);
			}
		}.start();
	}

	public void ShowWaitDialog(String strMsg) {
		// Each call replaces the field, so closeWaitDialog dismisses only the latest dialog.
		mypDialog = new ProgressDialog(this);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setMessage(strMsg);
		mypDialog.setCancelable(false);
		mypDialog.show();
	}

	public void closeWaitDialog() {
		if (mypDialog != null)
			mypDialog.dismiss();
		// Clearing the field makes a second close do nothing.
		mypDialog = null;
	}
}
