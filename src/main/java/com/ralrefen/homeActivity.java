/*
 * Shows a home screen whose entries are filled from XML fetched on a worker thread, and opens each
 * entry as a web page, a video or a text pane. getDetailInfo shows a blocking spinner, downloads
 * and parses the feed into AllBaseData and imageData, then posts to ProcessHandler, which closes
 * the spinner and in a second message calls loadlistview. Only one of three panes (home, text,
 * web) is visible at a time; SwitchPane sets which, and iCurPane records it for the back key. The
 * tail tabs and the home buttons start other activities and finish this one.
 */
package com.ralrefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class homeActivity extends Activity {

	private Button tail1 = null;

	private Button tail2 = null;

	private Button tail3 = null;

	private Button tail4 = null;

	private String strTitle1 = "示例学堂";

	private Button btBack = null;

	private TextView tvTitle = null;

	private Button btFav = null;

	private ImageView ivHomepic = null;

	private Button bthome1 = null;

	private Button bthome2 = null;

	private Button bthome3 = null;

	private TextView tvhome1 = null;

	private TextView tvhome2 = null;

	private TextView tvhome3 = null;

	private TextView tvhome1_1 = null;

	private TextView tvhome1_2 = null;

	private TextView tvhome1_3 = null;

	private TextView tvhome1_4 = null;

	private TextView tvhome1_5 = null;

	private TextView tvhome3_1 = null;

	private TextView tvhome3_2 = null;

	private TextView tvhome3_3 = null;

	private TextView tvhome3_4 = null;

	private TextView tvhome3_5 = null;

	private TextView tvhome2_1_TXT = null;

	private TextView tvhome2_2_TXT = null;

	private ImageView ivhome2_1 = null;

	private ImageView ivhome2_2 = null;

	public WebView webview = null;

	private ScrollView textScroll = null;

	private TextView tvTextTitle4 = null;

	private TextView tvTextTitle3 = null;

	private TextView tvTextContent = null;

	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	/**
	 * Pane id last passed to SwitchPane; Back reads it to decide between the exit dialog and
	 * returning to the home pane.
	 */
	private int iCurPane = 0;

	private ProgressDialog mypDialog = null;

	/**
	 * Parsed feed entries by position: 0-4 fill the first group, 5-6 the second, 7-11 the third;
	 * written by the worker thread, read on the UI thread after the handler message.
	 */
	private List<BaseData> AllBaseData = null;

	private DayiData imageData = null;

	/**
	 * Created in a field initializer, so it is bound to the UI thread's looper and its
	 * handleMessage can touch views even though the worker thread posts to it.
	 */
	private Handler ProcessHandler = new Handler() {
		// First step: closes the spinner, then re-posts arg1 and arg2 as s_modeNextStep, so the
		// follow-up runs in a later message once the dismiss has been processed.
		public void ChangeWaitDialogOpr(Message msg) {
			closeWaitDialog();
			switch (msg.arg1) {
			case 1:// 刷新列表
			case 2:// 刷新列表
				Message Msg2 = new Message();
				Msg2.what = Interhead.s_modeNextStep;
				Msg2.arg1 = msg.arg1;
				Msg2.arg2 = msg.arg2;
				ProcessHandler.sendMessage(Msg2);
				break;
			}
		}

		// Second step: only arg1 == 1 does anything (fills the home pane); arg1 == 2 passes the
		// first step but has no case here.
		public void AfterWaitDialogOpr(Message msg) {
			switch (msg.arg1) {
			case 1:// 刷新列表
				loadlistview();
				break;
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Interhead.s_modeStopProgress:
				ChangeWaitDialogOpr(msg);
				break;
			case Interhead.s_modeNextStep:
				AfterWaitDialogOpr(msg);
				break;
			}
		}
	};

	/**
	 * Copies titles into the views by fixed index, guarding each by size; with 8 entries, indices
	 * 0-7 are set (up to tvhome3_1) and tvhome3_2..3_5 keep their layout text. An empty list still
	 * switches to the home pane and requests the banner.
	 */
	private void loadlistview() {
		if (AllBaseData != null) {

			if (AllBaseData.size() > 0) {
				tvhome1_1.setText(AllBaseData.get(0).getTitle());
			}
			if (AllBaseData.size() > 1) {
				tvhome1_2.setText(AllBaseData.get(1).getTitle());
			}
			if (AllBaseData.size() > 2) {
				tvhome1_3.setText(AllBaseData.get(2).getTitle());
			}
			if (AllBaseData.size() > 3) {
				tvhome1_4.setText(AllBaseData.get(3).getTitle());
			}
			if (AllBaseData.size() > 4) {
				tvhome1_5.setText(AllBaseData.get(4).getTitle());
			}

			if (AllBaseData.size() > 5) {
				tvhome2_1_TXT.setText(AllBaseData.get(5).getTitle());
			}

			if (AllBaseData.size() > 6) {
				tvhome2_2_TXT.setText(AllBaseData.get(6).getTitle());
			}

			if (AllBaseData.size() > 7) {
				tvhome3_1.setText(AllBaseData.get(7).getTitle());
			}
			if (AllBaseData.size() > 8) {
				tvhome3_2.setText(AllBaseData.get(8).getTitle());
			}
			if (AllBaseData.size() > 9) {
				tvhome3_3.setText(AllBaseData.get(9).getTitle());
			}
			if (AllBaseData.size() > 10) {
				tvhome3_4.setText(AllBaseData.get(10).getTitle());
			}
			if (AllBaseData.size() > 11) {
				tvhome3_5.setText(AllBaseData.get(11).getTitle());
			}
			// Returns to the home pane even if the user opened another pane while loading.
			SwitchPane(Interhead.s_modeHomeFirst);
			// The entry's title is passed to the loader as the image address; a drawable returned
			// right away is applied below, otherwise the callback applies it when it arrives.
			Drawable drawtmp = imageLoader.loadDrawable(
					imageData.getTitle(),
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ivHomepic.setBackgroundDrawable(imageDrawable);
						}
					});
			if (drawtmp != null) {
				ivHomepic.setBackgroundDrawable(drawtmp);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.home);
		// Both view-binding calls must run before SwitchPane, which sets visibility on the fields
		// they assign.
		getTailTab();
		init();
		SwitchPane(Interhead.s_modeHomeFirst);
		// Started last so the handler's later loadlistview finds every view bound.
		getDetailInfo();
	}

	public void ShowWaitDialog(String strMsg) {
		// Not cancelable, so it stays until closeWaitDialog runs from the handler after the fetch.
		mypDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形，旋转的
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 提示信息
		mypDialog.setMessage(strMsg);
		// 设置ProgressDialog 是否可以按退回按键取消
		mypDialog.setCancelable(false);

		// 让ProgressDialog显示
		mypDialog.show();
	}

	public void closeWaitDialog() {
		if (mypDialog != null)
			mypDialog.dismiss();
		// Cleared so a second call does nothing.
		mypDialog = null;
	}

	private void getDetailInfo() {
		ShowWaitDialog("获取数据,请稍候...");
		// 获取数据连接

		new Thread() {
			public void run() {
				String param = "";
				String xml = getXMLContent(
						Interhead.s_HomeLink, param);
				System.out.println(Interhead.s_HomeLink + ":"
						+ param);
				if (AllBaseData == null) {
					AllBaseData = new ArrayList<BaseData>();
				} else {
					AllBaseData.clear();
				}

				// The list is replaced by the parser's result, so it holds only the entries from
				// this fetch.
				AllBaseData = parseBase(xml);
				System.out.println("AllBaseData:" + AllBaseData.size());

				Message Msg = new Message();
				Msg.what = Interhead.s_modeStopProgress;
				// arg1 = 1 selects the path that ends in loadlistview.
				Msg.arg1 = 1;
				Msg.arg2 = 0;
				ProcessHandler.sendMessage(Msg);
			}
		}.start();

	}

	/* 从url中读取xml */
	private String getXMLContent(String url, String param) {
		// Stays empty on IOException; parsing that empty string then fails inside parseBase, which
		// yields an empty list.
		String xml = "";
		HttpConnectClient httpConnect = new HttpConnectClient();
		try {
			xml = httpConnect.readContentFromGet(url, param);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xml;
	}

	private List<BaseData> parseBase(String xmlStr) {

		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// The handler appends entries into bdList; on a parse exception any entries added before
		// the failure are still returned.
		List<BaseData> bdList = new ArrayList<BaseData>();
		if (imageData == null) {
			imageData = new DayiData();
		}
		try {
			XMLReader xmlReader = saxParserFactory.newSAXParser().getXMLReader();

			ParseBaseDataHandler parseDetailDataContentHandler = new ParseBaseDataHandler(
					bdList, imageData);

			xmlReader.setContentHandler(parseDetailDataContentHandler);
			xmlReader.parse(new InputSource(new StringReader(xmlStr)));
			// imageData is replaced by whatever the handler holds as the banner after parsing.
			imageData = parseDetailDataContentHandler.getImage();
			System.out.println("bdList:" + bdList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bdList;
	}

	private void switchBk(int id) {
		Resources res = this.getResources();
		Drawable drawable = res.getDrawable(id);
		getWindow().setBackgroundDrawable(drawable);
	}

	/**
	 * Each case hides the other panes first and shows its own last, because the panes share
	 * tvTitle, btBack and btFav; e.g. for the home case setWebPane(INVISIBLE) hides the title bar
	 * and setHomePane(VISIBLE) then shows it again. In the text case the title and back button
	 * stay hidden, since setTextPane shows only btFav of the three.
	 */
	private void SwitchPane(int iPane) {
		iCurPane = iPane;
		switch (iCurPane) {
		case Interhead.s_modeHomeFirst:
			switchBk(R.drawable.bg1);
			setWebPane(View.INVISIBLE);
			setTextPane(View.INVISIBLE);
			setHomePane(View.VISIBLE);
			break;
		case Interhead.s_modeHomeSecond:
			switchBk(R.drawable.bg02);
			setHomePane(View.INVISIBLE);
			setWebPane(View.INVISIBLE);
			setTextPane(View.VISIBLE);
			break;
		case Interhead.s_modeHomeThird:
			switchBk(R.drawable.bg02);
			setHomePane(View.INVISIBLE);
			setTextPane(View.INVISIBLE);
			setWebPane(View.VISIBLE);
			break;
		}
	}

	private void setHomePane(int iState) {

		tvTitle.setVisibility(iState);
		btFav.setVisibility(iState);
		btBack.setVisibility(iState);
		ivHomepic.setVisibility(iState);

		bthome1.setVisibility(iState);
		bthome2.setVisibility(iState);
		bthome3.setVisibility(iState);

		tvhome1.setVisibility(iState);
		tvhome2.setVisibility(iState);
		tvhome3.setVisibility(iState);

		tvhome1_1.setVisibility(iState);
		tvhome1_2.setVisibility(iState);
		tvhome1_3.setVisibility(iState);
		tvhome1_4.setVisibility(iState);
		// Items 4 and 11 are kept hidden whatever iState is.
		tvhome1_5.setVisibility(View.INVISIBLE);
		tvhome3_1.setVisibility(iState);
		tvhome3_2.setVisibility(iState);
		tvhome3_3.setVisibility(iState);
		tvhome3_4.setVisibility(iState);
		tvhome3_5.setVisibility(View.INVISIBLE);
		tvhome2_1_TXT.setVisibility(iState);
		tvhome2_2_TXT.setVisibility(iState);
		ivhome2_1.setVisibility(iState);
		ivhome2_2.setVisibility(iState);

	}

	private void setWebPane(int iState) {
		tvTitle.setVisibility(iState);
		btBack.setVisibility(iState);
		btFav.setVisibility(iState);
		webview.setVisibility(iState);
	}

	private void setTextPane(int iState) {
		btFav.setVisibility(iState);
		tvTextTitle3.setVisibility(iState);
		tvTextTitle4.setVisibility(iState);
		textScroll.setVisibility(iState);
		tvTextContent.setVisibility(iState);
	}

	private void init() {
		tvhome1 = (TextView) findViewById(R.id.tvhome1);
		tvhome2 = (TextView) findViewById(R.id.tvhome2);
		tvhome3 = (TextView) findViewById(R.id.tvhome3);

		bthome1 = (Button) findViewById(R.id.bthome1);
		// Every home button and tail tab finishes this activity after starting the target, so
		// returning needs a new start.
		bthome1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						tabtikuActivity.class);
				startActivity(it);
				finish();
			}
		});

		bthome2 = (Button) findViewById(R.id.bthome2);
		bthome2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						tabteacherActivity.class);
				startActivity(it);
				finish();
			}
		});
		bthome3 = (Button) findViewById(R.id.bthome3);
		bthome3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						tabnewsActivity.class);
				startActivity(it);
				finish();
			}
		});

		tvhome1_1 = (TextView) findViewById(R.id.tvhome1_1);
		tvhome1_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(0));
			}
		});

		tvhome1_2 = (TextView) findViewById(R.id.tvhome1_2);
		tvhome1_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(1));
			}
		});

		tvhome1_3 = (TextView) findViewById(R.id.tvhome1_3);
		tvhome1_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(2));
			}
		});

		tvhome1_4 = (TextView) findViewById(R.id.tvhome1_4);
		tvhome1_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(3));
			}
		});

		tvhome1_5 = (TextView) findViewById(R.id.tvhome1_5);
		tvhome1_5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(4));
			}
		});

		tvhome3_1 = (TextView) findViewById(R.id.tvhome3_1);
		tvhome3_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(7));
			}
		});

		tvhome3_2 = (TextView) findViewById(R.id.tvhome3_2);
		tvhome3_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(8));
			}
		});

		tvhome3_3 = (TextView) findViewById(R.id.tvhome3_3);
		tvhome3_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(9));
			}
		});

		tvhome3_4 = (TextView) findViewById(R.id.tvhome3_4);
		tvhome3_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(10));
			}
		});

		tvhome3_5 = (TextView) findViewById(R.id.tvhome3_5);
		tvhome3_5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(11));
			}
		});

		// The image and its caption open the same entry; likewise for index 6 below.
		ivhome2_1 = (ImageView) findViewById(R.id.home2_1);
		ivhome2_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(5));
			}
		});

		ivhome2_2 = (ImageView) findViewById(R.id.home2_2);
		ivhome2_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(6));
			}
		});

		tvhome2_1_TXT = (TextView) findViewById(R.id.tvhome2_1_TXT);
		tvhome2_1_TXT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(5));
			}
		});

		tvhome2_2_TXT = (TextView) findViewById(R.id.tvhome2_2_TXT);
		tvhome2_2_TXT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Run(getBaseData(6));
			}
		});

		ivHomepic = (ImageView) findViewById(R.id.homepic);
		// Opens the banner's link through an ACTION_VIEW intent.
		ivHomepic.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(imageData.getUrl());
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		btFav = (Button) findViewById(R.id.homefav);
		btFav.setOnClickListener(new FavClickListener());

		btBack = (Button) findViewById(R.id.back);
		btBack.setOnClickListener(new BackClickListener());

		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(strTitle1);

		tvTextTitle3 = (TextView) findViewById(R.id.texttitle3);
		tvTextTitle4 = (TextView) findViewById(R.id.texttitle4);

		textScroll = (ScrollView) findViewById(R.id.textscroll);
		tvTextContent = (TextView) findViewById(R.id.textconent);

		webview = (WebView) findViewById(R.id.web);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Returning true after loading the link in this WebView keeps navigation inside the web
		// pane instead of handing links to another app.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				return true;
			}

		});
		webview.setOnTouchListener(new MulitPointTouchListener(webview));
	}

	/**
	 * Posts the load to the UI thread; when already on it, runOnUiThread runs the load at once.
	 */
	public void loadurl(final WebView browser, final String url) {
		runOnUiThread(new Runnable() {
			public void run() {
				browser.loadUrl(url);
			}
		});
	}

	/**
	 * Indexes past the end give null, which Run ignores, so a tap on an unfilled slot does
	 * nothing.
	 */
	private BaseData getBaseData(int index) {
		return index < AllBaseData.size() ? AllBaseData.get(index) : null;
	}

	/**
	 * Chooses by getMethod(): "1" loads the content as a web address in the web pane, "2" hands it
	 * to a video player, and any other value shows title, subtitle and content in the text pane.
	 */
	private void Run(BaseData data) {
		if (data != null) {
			if (data.getMethod().equals("1")) {// 网页URL
				// Credentials are appended with "&", so the content is expected to already carry a
				// query string; e.g. "...?id=3" becomes "...?id=3&tell=<s_tel>&pwd=<s_pwd>".
				String url = data.getContent() + "&tell=" + Interhead.s_tel
						+ "&pwd=" + Interhead.s_pwd;
				System.out.println(data.getContent());
				loadurl(webview, url);
				SwitchPane(Interhead.s_modeHomeThird);
			} else if (data.getMethod().equals("2")) {// 视频地址
				RunPlayer(data.getContent());
			} else {
				tvTextTitle3.setText(data.getTitle());
				tvTextTitle4.setText(data.getTitle2());
				tvTextContent.setText(data.getContent());

				SwitchPane(Interhead.s_modeHomeSecond);

			}
		}
	}

	private void RunPlayer(String url) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		// Setting the video/mp4 type lets the system offer apps that play video for this address.
		it.setDataAndType(uri, "video/mp4");
		startActivity(it);
	}

	public void getTailTab() {
		tail1 = (Button) findViewById(R.id.bttail1);
		tail2 = (Button) findViewById(R.id.bttail2);
		tail3 = (Button) findViewById(R.id.bttail3);
		tail4 = (Button) findViewById(R.id.bttail4);

		tail1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						tabteacherActivity.class);
				startActivity(it);
				finish();
			}
		});
		tail2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						tabtikuActivity.class);
				startActivity(it);
				finish();
			}
		});
		tail3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						tabDayiActivity.class);
				startActivity(it);
				finish();
			}
		});
		tail4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						tabnewsActivity.class);
				startActivity(it);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always returns true, so the back key is always consumed here and super is
			// reached only for other keys.
			if (Back())
				return true;
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On the home pane it asks before finishing; on the text or web pane it returns to the home
	 * pane without leaving the activity.
	 */
	private boolean Back() {

		switch (iCurPane) {
		case Interhead.s_modeHomeFirst: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认退出吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("是",
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			builder.setNegativeButton("否",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
			break;
		case Interhead.s_modeHomeSecond:
		case Interhead.s_modeHomeThird:
			SwitchPane(Interhead.s_modeHomeFirst);
			break;

		}
		return true;
	}

	/**
	 * Gives the on-screen back button the same behavior as the hardware back key.
	 */
	class BackClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Back();
		}
	}

	/**
	 * Opens the favorites screen and finishes this activity.
	 */
	class FavClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent it = new Intent(getApplicationContext(), favActivity.class);
			startActivity(it);
			finish();
		}
	}
}
