/*
 * Runs one full-screen activity that switches between four stacked panes: a home pane with twelve
 * title slots and three group buttons, a category list, a paged item list, and a web view.
 * SwitchPane changes view visibility and records the current pane in iCurPane. Network loads run
 * on worker threads that fetch XML through getXMLContent, parse it with a SAX handler into shared
 * list fields, and then send an s_modeStopProgress message to ProcessHandler. The handler closes
 * the wait dialog and re-sends arg1/arg2 as s_modeNextStep, whose branch on arg1 fills adapters
 * and switches pane on the UI thread. Every parseBase call overwrites curPage and imageData, and
 * Mainparam keeps the selected category query that paging reuses.
 */
package com.ralrefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.ralrefen.AsyncImageLoader.ImageCallback;

public class tabtikuActivity extends Activity {
	private LayoutInflater inflater;
	private ProgressBar progressBar;
	private Button btBack = null;
	private TextView tvTitle = null;
	private Button btFav = null;
	private ImageView btsynpic = null;
	private ImageView btsynpic2 = null;
	private ListView lvSecondeListView = null;
	private TextView tvTitle2 = null;
	private MyListView lvThirdListView = null;
	private View FooterView = null;
	private TextView text1 = null;
	private TextView text2 = null;
	private ImageView listimage = null;
	/**
	 * Lets only one page-down request start at a time: the footer click clears it, and the handler
	 * sets it back after applying the page.
	 */
	private boolean markMore = true;
	public WebView webview = null;
	/**
	 * Pane constant last passed to SwitchPane; Back reads it to pick the previous pane.
	 */
	private int iCurPane = 0;
	private String strTitle1 = "名校题库";
	private ArrayList<HashMap<String, Object>> m_map = null;
	/**
	 * Row lists behind the category and item adapters, filled by AddMap with type 2 and 3. Each is
	 * cleared in place rather than replaced, so an adapter built over it sees the refilled rows
	 * after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> m_subMap = null;
	private ArrayList<HashMap<String, Object>> m_thirdmap = null;
	private SimpleAdapter sublistAdapter = null;
	private SimpleAdapter thirdAdapter = null;
	private ProgressDialog mypDialog = null;
	/**
	 * Categories parsed by ParseTypeDataHandler; getMainData adds one row per entry in order, so a
	 * list position indexes this list directly.
	 */
	private List<TypeData> AllDetailData=null;
	/**
	 * Items of the currently loaded page; row i of the item list is built from AllData.get(i).
	 */
	private List<BaseData> AllData=null;
	private Button tail1=null,tail2=null,tail3=null,tail4=null;
	/**
	 * Set while a pull-to-refresh (page up) request runs; footer clicks are ignored until the
	 * handler clears it.
	 */
	private boolean bSynListDeal=false;
	/**
	 * Query of the selected category, for example "id=7&method=1" for id 7; paging appends
	 * "&pageNum=n".
	 */
	private String Mainparam="";
	private PageData curPage=new PageData();
	/**
	 * Records whether the footer is attached, so the page-up branch re-adds it only after the
	 * last-page branch removed it.
	 */
	private boolean bMoreExist=true;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private Button bthome1=null,bthome2=null,bthome3=null;
	private TextView tvhome1=null,tvhome2=null,tvhome3=null;
	private TextView tvhome1_1=null,tvhome1_2=null,tvhome1_3=null,tvhome1_4=null;
	private TextView tvhome3_1=null,tvhome3_2=null,tvhome3_3=null,tvhome3_4=null;
	private TextView tvhome2_1=null,tvhome2_2=null,tvhome2_3=null,tvhome2_4=null;
	/**
	 * Home entries; index k fills the k-th slot in row order, tvhome1_1 through tvhome3_4.
	 */
	private List<BaseData> AllBaseData=null;
	/**
	 * Banner data from parseBase: its title goes to the image loader and its URL is opened when a
	 * banner is tapped.
	 */
	private DayiData imageData=null;
	/**
	 * Gives the title-bar back button the same pane-stepping logic as the hardware back key.
	 */
	class BackClickListener implements OnClickListener {
		public void onClick(View v) {
			Back();
		}
	}
	
	/**
	 * Runs from the handler when arg1 is 1. It does nothing while AllBaseData is null. With 5
	 * entries, only tvhome1_1 to tvhome1_4 and tvhome2_1 get new text, and the other slots keep
	 * their previous text.
	 */
	private void loadhomeview(){
		if(AllBaseData!=null){
			if(AllBaseData.size()>0){
				tvhome1_1.setText(AllBaseData.get(0).getTitle());
			}
			if(AllBaseData.size()>1){
				tvhome1_2.setText(AllBaseData.get(1).getTitle());
			}
			if(AllBaseData.size()>2){
				tvhome1_3.setText(AllBaseData.get(2).getTitle());
			}
			if(AllBaseData.size()>3){
				tvhome1_4.setText(AllBaseData.get(3).getTitle());
			}
			if(AllBaseData.size()>4){
				tvhome2_1.setText(AllBaseData.get(4).getTitle());
			}
			if(AllBaseData.size()>5){
				tvhome2_2.setText(AllBaseData.get(5).getTitle());
			}
			if(AllBaseData.size()>6){
				tvhome2_3.setText(AllBaseData.get(6).getTitle());
			}
			if(AllBaseData.size()>7){
				tvhome2_4.setText(AllBaseData.get(7).getTitle());
			}
			if(AllBaseData.size()>8){
				tvhome3_1.setText(AllBaseData.get(8).getTitle());
			}
			if(AllBaseData.size()>9){
				tvhome3_2.setText(AllBaseData.get(9).getTitle());
			}
			if(AllBaseData.size()>10){
				tvhome3_3.setText(AllBaseData.get(10).getTitle());
			}
			if(AllBaseData.size()>11){
				tvhome3_4.setText(AllBaseData.get(11).getTitle());
			}
			SwitchPane(Interhead.s_modesynFirst);
			// The returned drawable is applied when not null, and the callback also applies one,
			// so the banner is set whether the image comes back at once or later.
			Drawable drawtmp=imageLoader.loadDrawable(imageData.getTitle(), new ImageCallback(){
	            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	            	btsynpic.setBackgroundDrawable(imageDrawable);
	            }
	        });
			if(drawtmp!=null){
				btsynpic.setBackgroundDrawable(drawtmp);
			}

			// Loads the same image again for the banner on the category pane.
			Drawable drawtmp1=imageLoader.loadDrawable(imageData.getTitle(), new ImageCallback(){
	            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	            	btsynpic2.setBackgroundDrawable(imageDrawable);
	            }
	        });
			if(drawtmp1!=null){
				btsynpic2.setBackgroundDrawable(drawtmp1);
			}
		}
	}
	/**
	 * Fetches the home data with no query parameters; arg1 1 routes the handler to loadhomeview.
	 */
	private void getDetailInfo(){
		ShowWaitDialog("获取数据,请稍候...");
		new Thread() {
			public void run() {
				String param = "";
				String xml = getXMLContent(Interhead.s_TikuLink, param);
				System.out.println(Interhead.s_TikuLink+":"+param);
				if(AllBaseData==null){
					AllBaseData=new ArrayList<BaseData>();
				}else{
					AllBaseData.clear();
				}
				AllBaseData=parseBase(xml);
				System.out.println("AllBaseData:"+AllBaseData.size());
				Message Msg = new Message();
				Msg.what = Interhead.s_modeStopProgress;
				Msg.arg1 = 1;
				Msg.arg2 = 0;
				ProcessHandler.sendMessage(Msg);
			}
		}.start();
	}
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, and init must run before SwitchPane
		// because SwitchPane uses the views that init looks up.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tabsyn);
		init();
		getTailTab();
		SwitchPane(Interhead.s_modesynFirst);
		getDetailInfo();
	}

	/**
	 * Looks up views and wires listeners. Each home slot opens the entry at the same index through
	 * RunProgram with s_modesynFifth, so back from that page returns to home. The size check skips
	 * slots that have no entry.
	 */
	private void init() {
		btBack = (Button) findViewById(R.id.back);
		btBack.setOnClickListener(new BackClickListener());
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(strTitle1);
		btFav = (Button) findViewById(R.id.fav);
		btFav.setOnClickListener(new FavClickListener());
		btsynpic = (ImageView) findViewById(R.id.synpic);
		// Hands the banner URL to the system as an ACTION_VIEW intent, so another app opens it.
		btsynpic.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");    
				Uri content_url = Uri.parse(imageData.getUrl());   
				intent.setData(content_url);  
				startActivity(intent);  
			}
			
		});
		
		tvhome1=(TextView)findViewById(R.id.tvhome1);
		tvhome2=(TextView)findViewById(R.id.tvhome2);
		tvhome3=(TextView)findViewById(R.id.tvhome3);
		bthome1 = (Button) findViewById(R.id.bthome1);
		bthome1.setOnClickListener(new ButtonClick1());
		bthome2 = (Button) findViewById(R.id.bthome2);
		bthome2.setOnClickListener(new ButtonClick2());
		bthome3 = (Button) findViewById(R.id.bthome3);
		bthome3.setOnClickListener(new ButtonClick3());	
		
		tvhome1_1=(TextView)findViewById(R.id.tvhome1_1);
		tvhome1_1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AllBaseData.size()>0){
					RunProgram(AllBaseData.get(0),Interhead.s_modesynFifth);
				}
			}
			
		});
		tvhome1_2=(TextView)findViewById(R.id.tvhome1_2);
		tvhome1_2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AllBaseData.size()>1){
					RunProgram(AllBaseData.get(1),Interhead.s_modesynFifth);
				}
			}
			
		});
		tvhome1_3=(TextView)findViewById(R.id.tvhome1_3);
		tvhome1_3.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AllBaseData.size()>2){
					RunProgram(AllBaseData.get(2),Interhead.s_modesynFifth);
				}
			}
			
		});
		tvhome1_4=(TextView)findViewById(R.id.tvhome1_4);
		tvhome1_4.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AllBaseData.size()>3){
					RunProgram(AllBaseData.get(3),Interhead.s_modesynFifth);
				}
			}
			
		});
		tvhome2_1=(TextView)findViewById(R.id.tvhome2_1);
		tvhome2_1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AllBaseData.size()>4){
					RunProgram(AllBaseData.get(4),Interhead.s_modesynFifth);
				}
			}
			
		});
		tvhome2_2=(TextView)findViewById(R.id.tvhome2_2);
		tvhome2_2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AllBaseData.size()>5){
					RunProgram(AllBaseData.get(5),Interhead.s_modesynFifth);
				}
			}
			
		});
		tvhome2_3=(TextView)findViewById(R.id.tvhome2_3);
		tvhome2_3.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AllBaseData.size()>6){
					RunProgram(AllBaseData.get(6),Interhead.s_modesynFifth);
				}
			}
			
		});
		tvhome2_4=(TextView)findViewById(R.id.tvhome2_4);
		tvhome2_4.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AllBaseData.size()>7){
					RunProgram(AllBaseData.get(7),Interhead.s_modesynFifth);
				}
			}
			
		});

		tvhome3_1=(TextView)findViewById(R.id.tvhome3_1);
		tvhome3_1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AllBaseData.size()>8){
					RunProgram(AllBaseData.get(8),Interhead.s_modesynFifth);
				}
			}
			
		});
		tvhome3_2=(TextView)findViewById(R.id.tvhome3_2);
		tvhome3_2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AllBaseData.size()>9){
					RunProgram(AllBaseData.get(9),Interhead.s_modesynFifth);
				}
			}
			
		});
		tvhome3_3=(TextView)findViewById(R.id.tvhome3_3);
		tvhome3_3.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AllBaseData.size()>10){
					RunProgram(AllBaseData.get(10),Interhead.s_modesynFifth);
				}
			}
			
		});
		tvhome3_4=(TextView)findViewById(R.id.tvhome3_4);
		tvhome3_4.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AllBaseData.size()>11){
					RunProgram(AllBaseData.get(11),Interhead.s_modesynFifth);
				}
			}
			
		});
		
		btsynpic2 = (ImageView) findViewById(R.id.synpic2);
		btsynpic2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");    
				Uri content_url = Uri.parse(imageData.getUrl());   
				intent.setData(content_url);  
				startActivity(intent);  
			}
			
		});
		lvSecondeListView = (ListView) findViewById(R.id.secondlistview);
		lvSecondeListView.setOnItemClickListener(new CSecondItemClickListener());
		tvTitle2 = (TextView) findViewById(R.id.title2);
		lvThirdListView = (MyListView) findViewById(R.id.thirdlistview);
		webview = (WebView) findViewById(R.id.web);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Returning true keeps clicked links inside this web view instead of passing them to the
		// system.
		webview.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						loadurl(view, url);
						return true;
					}
				});
		webview.setOnTouchListener(new MulitPointTouchListener(webview));
	}
	
	/**
	 * Posts the load to the UI thread, so callers need not be on it.
	 */
	public void loadurl(final WebView view, final String url) {
		runOnUiThread(new Runnable() {
			public void run() {
				view.loadUrl(url);
			}
		});
	}
	/**
	 * Creates imageData on first use so the handler has an object to fill. After a successful
	 * parse, curPage and imageData are replaced by the handler's values. If parsing throws, they
	 * keep their old values and the entries read so far are returned; an empty string from a
	 * failed fetch gives an empty list.
	 */
	private List<BaseData> parseBase(String xmlStr) {
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
	   List<BaseData> bdList =new ArrayList<BaseData>();
	   if(imageData==null){
		   imageData=new DayiData();
	   }
	    try {
	     XMLReader xmlReader = saxParserFactory.newSAXParser().getXMLReader();
	     ParseBaseDataHandler parseDetailDataContentHandler = new ParseBaseDataHandler(bdList,curPage,imageData);
	     xmlReader.setContentHandler(parseDetailDataContentHandler);
	     xmlReader.parse(new InputSource(new StringReader(xmlStr)));
	     curPage=parseDetailDataContentHandler.getPage();
	     imageData=parseDetailDataContentHandler.getImage();
	     System.out.println("bdList:"+bdList.size());
	     System.out.println("title:"+imageData.getTitle());
	     System.out.println("curPage:"+curPage.getCurpage());
	     System.out.println("totalPage:"+curPage.getTotalpage());
	    } catch (Exception e) {
	     e.printStackTrace();
	    }
		return bdList;

	}
	/**
	 * Rebuilds the category rows from AllDetailData, then shows the second pane.
	 */
	private void loadfirstList(int iType) {
		loadSublistview(iType);
		SwitchPane(Interhead.s_modesynSecond);

	}

	private void switchBk(int id) {
		Resources res = getResources();
		Drawable drawable = res.getDrawable(id);
		getWindow().setBackgroundDrawable(drawable);
	}

	private void SetFirstPage(int iState) {
		btsynpic.setVisibility(iState);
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
		tvhome3_1.setVisibility(iState);
		tvhome3_2.setVisibility(iState);
		tvhome3_3.setVisibility(iState);
		tvhome3_4.setVisibility(iState);
		tvhome2_1.setVisibility(iState);
		tvhome2_2.setVisibility(iState);
		tvhome2_3.setVisibility(iState);
		tvhome2_4.setVisibility(iState);
	}

	private void SetSecondPage(int iState) {
		btsynpic2.setVisibility(iState);
		lvSecondeListView.setVisibility(iState);
	}

	private void SetThirdPage(int iState) {
		tvTitle2.setVisibility(iState);
		lvThirdListView.setVisibility(iState);
	}

	private void SetForthPage(int iState) {
		webview.setVisibility(iState);
	}

	/**
	 * Each case shows one pane and hides the other three with INVISIBLE, which keeps their layout
	 * space. The fifth and fourth panes both show the web view and differ only in where Back goes.
	 * An unknown value changes no visibility but is still stored, so Back then returns false.
	 */
	private void SwitchPane(int iPane) {
		iCurPane = iPane;
		switch (iCurPane) {
		case Interhead.s_modesynFirst:
			switchBk(R.drawable.bg1);
			SetFirstPage(View.VISIBLE);
			SetSecondPage(View.INVISIBLE);
			SetThirdPage(View.INVISIBLE);
			SetForthPage(View.INVISIBLE);
			break;
		case Interhead.s_modesynSecond:
			switchBk(R.drawable.bg04);
			SetFirstPage(View.INVISIBLE);
			SetSecondPage(View.VISIBLE);
			SetForthPage(View.INVISIBLE);
			SetThirdPage(View.INVISIBLE);
			break;
		case Interhead.s_modesynThird:
			switchBk(R.drawable.bg03);
			SetFirstPage(View.INVISIBLE);
			SetSecondPage(View.INVISIBLE);
			SetForthPage(View.INVISIBLE);
			SetThirdPage(View.VISIBLE);
			break;
		case Interhead.s_modesynFifth:
		case Interhead.s_modesynForth:
			switchBk(R.drawable.bg03);
			SetFirstPage(View.INVISIBLE);
			SetSecondPage(View.INVISIBLE);
			SetThirdPage(View.INVISIBLE);
			SetForthPage(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps group 1, 2 or 3 to its id constant; any other value sends an empty query. Sends arg1 2
	 * and arg2 iType, so the handler calls loadfirstList.
	 */
	private void getXMLInfo(final int iType){
		ShowWaitDialog("获取数据,请稍候...");
		new Thread() {
			String param="";
			public void run() {
				switch(iType){
				case 1:
					param="id="+Interhead.s_strGao1;
					break;
				case 2:
					param="id="+Interhead.s_strGao2;
					break;
				case 3:
					param="id="+Interhead.s_strGao3;
					break;
					default:
						break;
				}
				String xml = getXMLContent(Interhead.s_SynLink, param);
				if(AllDetailData==null){
					AllDetailData=new ArrayList<TypeData>();
				}else{
					AllDetailData.clear();
				}
				AllDetailData=parseTypeData(xml);
				System.out.println("AllsynData.size:"+AllDetailData.size());
				Message Msg = new Message();
				Msg.what = Interhead.s_modeStopProgress;
				Msg.arg1 = 2;
				Msg.arg2 = iType;
				ProcessHandler.sendMessage(Msg);
			}
		}.start();

	}
	/**
	 * Works like parseBase for categories; on a parse error it returns the entries read so far, or
	 * an empty list.
	 */
	private List<TypeData> parseTypeData(String xmlStr) {
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
	   List<TypeData> bdList =new ArrayList<TypeData>();
	    try {
	     XMLReader xmlReader = saxParserFactory.newSAXParser().getXMLReader();
	     ParseTypeDataHandler parseTypeDataContentHandler = new ParseTypeDataHandler(bdList);
	     xmlReader.setContentHandler(parseTypeDataContentHandler);
	     xmlReader.parse(new InputSource(new StringReader(xmlStr)));
	     System.out.println("bdList:"+bdList.size());
	    } catch (Exception e) {
	     e.printStackTrace();
	    }
		return bdList;

	}
	
	/**
	 * Works in two steps: the first message closes the wait dialog, and the second, posted back
	 * onto this queue, does the list and pane work.
	 */
	private Handler ProcessHandler = new Handler() {
		public void ChangeWaitDialogOpr(Message msg) {
			closeWaitDialog();
			switch (msg.arg1) {
			case 1:
			case 2:
			case 3:
			// Only these arg1 values are forwarded; any other value just closes the dialog.
			case Interhead.s_modeListUP:
			case Interhead.s_modeListDOWN:
				Message Msg2 = new Message();
				Msg2.what = Interhead.s_modeNextStep;
				Msg2.arg1 = msg.arg1;
				Msg2.arg2 = msg.arg2;
				ProcessHandler.sendMessage(Msg2);
			}
		}
		public void AfterWaitDialogOpr(Message msg) {
			switch (msg.arg1) {
			case 1:
				loadhomeview();
				break;
			case 2:
				loadfirstList(msg.arg2);
				break;
			case 3:
				loadthirdlistview();
				SwitchPane(Interhead.s_modesynThird);
				break;
			// Page up: rebuilds the rows from AllData, re-attaches the footer if the last-page
			// branch removed it, and clears bSynListDeal so footer clicks work again. When curPage
			// was 1, no fetch happened, so the same rows are rebuilt.
			case Interhead.s_modeListUP:
				lvThirdListView.onRefreshComplete();  //刷新完成 
				if(m_thirdmap==null){
					m_thirdmap = new ArrayList<HashMap<String, Object>>();
				}else{
					m_thirdmap.clear();
				}
				getAllData(3);
				if(!bMoreExist){
					lvThirdListView.addFooterView(FooterView);
					bMoreExist=true;
				}
				markMore = true;
				thirdAdapter.notifyDataSetChanged();
				bSynListDeal=false;
				break;
			case Interhead.s_modeListDOWN:
				if(m_thirdmap==null){
					m_thirdmap = new ArrayList<HashMap<String, Object>>();
				}else{
					m_thirdmap.clear();
				}
				getAllData(3);
				// Removes the footer once the page just loaded is the last one, for example page 3
				// of 3.
				if(curPage.getCurpage()==curPage.getTotalpage()){
					lvThirdListView.removeFooterView(FooterView);
					bMoreExist=false;
				}
				// The footer click switched the footer to its loading look, so toggling again
				// restores the idle look.
				hideText();
				thirdAdapter.notifyDataSetChanged();
				markMore = true;
				break;
				default:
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

	private void loadSublistview(int strId) {
		SimpleAdapter tmp = getsubAdapter(strId);
		if (tmp != null) {
			lvSecondeListView.setAdapter(tmp);
		}
	}
	/**
	 * Builds a new adapter over the same cleared list each time, binding ItemImage and ItemText to
	 * the row's image and text views.
	 */
	private SimpleAdapter getsubAdapter(int strId) {
		if (m_subMap == null) {
			m_subMap = new ArrayList<HashMap<String, Object>>();
		}else{
			m_subMap.clear();
		}
		getMainData(2);
		System.out.println("m_subMap:" + m_subMap.size());
		sublistAdapter = new SimpleAdapter(this, m_subMap,
				R.layout.listsubitem, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.griditemimage, R.id.griditemtext });
		return sublistAdapter;
	}

	/**
	 * Removes the previous category's footer before inflating a new one, so footers do not pile
	 * up. The new footer is attached only when more pages remain; page 1 of 1 gets none.
	 */
	private void loadthirdlistview(){
		SimpleAdapter tmp = getThirdAdapter();
		if (tmp != null) {
			lvThirdListView.setAdapter(tmp);
			lvThirdListView.removeFooterView(FooterView); // 上一个分类的footer
			FooterView = this.getListViewFooterView(this);
			if(curPage.getCurpage() < curPage.getTotalpage()){
				lvThirdListView.addFooterView(FooterView);
				bMoreExist=true;
			}
			lvThirdListView.setonRefreshListener(new MyListView.OnRefreshListener()   
	        {   
	            public void onRefresh()   
	            {   
	            	bSynListDeal=true;
	            	 // Pull-to-refresh requests the previous page.
	            	 new RequestData(Interhead.s_modeListUP).start();
	            }   
	        });   
			lvThirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Subtracts one from the clicked position, so position 1 maps to index 0 of
					// both the row list and AllData.
					int iCurpotin = arg2 - 1;
					System.out.println(m_thirdmap.get(iCurpotin).toString());
					System.out.println(m_thirdmap.get(iCurpotin).toString());
					RunProgram(AllData.get(iCurpotin),Interhead.s_modesynForth);
				}
			});
		}
	}
	
	/**
	 * Only entries whose method is "1" open. The URL is the content with tell and pwd from
	 * Interhead appended, for example "x?id=5" becomes "x?id=5&tell=…&pwd=…". Other entries leave
	 * the pane unchanged.
	 */
	private void RunProgram(BaseData data,int iPane){
		if(data!=null){
			if(data.getMethod().equals("1")){
				String url=data.getContent()+"&tell="+Interhead.s_tel+"&pwd="+Interhead.s_pwd;
				loadurl(webview, url);
				SwitchPane(iPane);
			}
		}
	}
	private SimpleAdapter getThirdAdapter() {
		if(m_thirdmap==null){
			m_thirdmap = new ArrayList<HashMap<String, Object>>();
		}else{
			m_thirdmap.clear();
		}
		getAllData(3);
		thirdAdapter = new SimpleAdapter(this, m_thirdmap,
				R.layout.listsubitem2, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.griditemimage, R.id.griditemtext });
		return thirdAdapter;
	}

	/**
	 * Adds one row per category, each with the same icon and the category title.
	 */
	private void getMainData(int iType) {
		if(AllDetailData!=null){
			for (int i = 0; i < AllDetailData.size(); i++) {
				AddMap(R.drawable.sanzhong091, AllDetailData.get(i).getStrTitle(), iType);
			}
		}
	}
	private void getAllData(int iType) {
		if(AllData!=null){
			for (int i = 0; i < AllData.size(); i++) {
				AddMap(R.drawable.sanzhong09, AllData.get(i).getTitle() , iType);
			}	
		}
	}
	
	/**
	 * iType selects the target list; a value other than 1, 2 or 3 drops the row.
	 */
	private void AddMap(int picid, String text, int iType) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemImage", picid); // 添加图像资源的ID
		map.put("ItemText", text);
		if (iType == 1) {
			m_map.add(map);
		} else if (iType == 2) {
			m_subMap.add(map);
		}else if (iType == 3) {
			m_thirdmap.add(map);
		}
	}

	/**
	 * Each call makes a new dialog that the user cannot cancel and replaces the stored reference,
	 * so closeWaitDialog dismisses only the latest one.
	 */
	public void ShowWaitDialog(String strMsg) {
		mypDialog = new ProgressDialog(this);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setMessage(strMsg);
		mypDialog.setCancelable(false);
		mypDialog.show();
	}

	public void closeWaitDialog() {
		if (mypDialog != null) {
			mypDialog.dismiss();
		}
		mypDialog = null;
	}

	/**
	 * The footer starts in its idle look, with text1 shown and text2 and the progress bar gone.
	 */
	private View getListViewFooterView(Context context) {
		// 加載footer
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.listview_footer, null);
		listimage = (ImageView) view.findViewById(R.id.listimage);
		text1 = (TextView) view.findViewById(R.id.listtextView1);
		text2 = (TextView) view.findViewById(R.id.listtextView2);
		text2.setVisibility(View.GONE);
		progressBar = (ProgressBar) view.findViewById(R.id.listprogressBar1);
		progressBar.setVisibility(View.GONE);
		// 监听footer点击事件
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Ignored while a page-up request runs or while an earlier page-down has not yet
				// been applied.
				if (!bSynListDeal && markMore) {
					markMore = false;
					hideText();
					ShowWaitDialog("获取数据,请稍候...");
					RequestData rd = new RequestData(Interhead.s_modeListDOWN);
					rd.start();
				}
			}
		});
		return view;
	}
	
	/**
	 * Switches between the idle look (text1) and the loading look (text2 plus progress bar);
	 * listimage stays visible in both.
	 */
	private void hideText() {
		if (text1.getVisibility() != View.GONE) {
			text1.setVisibility(View.GONE);
			text2.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			text1.setVisibility(View.VISIBLE);
			text2.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		listimage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fetches the neighbouring page of curPage for Mainparam and sends state as arg1, so the
	 * handler takes the matching branch. With page 2 of 5, up asks for pageNum=1 and down asks for
	 * pageNum=3.
	 */
	class RequestData extends Thread {
		private int state; // 10:下拉刷新数据 11：上拉刷新数据

		public RequestData(int state) {
			this.state = state;
		}

		public void run() {
			try {
				String xml="";
				switch (state) {
				case Interhead.s_modeListUP:
						long lcurPage=curPage.getCurpage();
						lcurPage=lcurPage-1;
						if(lcurPage>=1){
							String param = Mainparam+"&pageNum="+lcurPage;
							xml = getXMLContent(Interhead.s_ContentLink, param);
							System.out.println(Interhead.s_ContentLink+":"+param);
							if(AllData==null){
								AllData=new ArrayList<BaseData>();
							}else{
								AllData.clear();
							}
							AllData=parseBase(xml);
							System.out.println("AllData:"+AllData.size());
						}
					break;
				case Interhead.s_modeListDOWN:
					System.out.println("bbbbbbb");
					long lcurPage1=curPage.getCurpage();
					lcurPage1=lcurPage1+1;
					System.out.println("lcurPage:"+lcurPage1);
					System.out.println("Totalpage:"+curPage.getTotalpage());
					if(lcurPage1<=curPage.getTotalpage()){
						String param1 = Mainparam+"&pageNum="+lcurPage1;
						xml = getXMLContent(Interhead.s_ContentLink, param1);
						System.out.println(Interhead.s_ContentLink+":"+param1);
						if(AllData==null){
							AllData=new ArrayList<BaseData>();
						}else{
							AllData.clear();
						}
						AllData=parseBase(xml);
						System.out.println("AllData:"+AllData.size());
					}else{
						closeWaitDialog();
						curPage.getTotalpage();
					}
					break;
				}
				Message Msg = new Message();
				Msg.what = Interhead.s_modeStopProgress;
				Msg.arg1 = state;
				Msg.arg2 = 0;
				ProcessHandler.sendMessage(Msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An IOException gives an empty string, which the parsers turn into an empty list.
	 */
	private String getXMLContent(String url,String param){
		 String xml = "";
		 HttpConnectClient httpConnect = new HttpConnectClient();
		 try {
			 xml = httpConnect.readContentFromGet(url, param);
		 } catch (IOException e) {
			e.printStackTrace();
		 }
		 return xml;
	}
	public void StopAll() {
		release();
		finish();
	}
	public void release() {
		bSynListDeal=false;
		closeWaitDialog();

	}
	/**
	 * Opens the favorites screen and finishes this one.
	 */
	class FavClickListener implements OnClickListener {
		public void onClick(View v) {
			Intent it = new Intent(getApplicationContext(), favActivity.class);
			startActivity(it);
			finish();
		}
	}
	/**
	 * The back key is consumed when Back handles the pane. Otherwise control falls through to the
	 * default case and the framework's handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (Back()) {
				isBack = true;
				break;
			}
		default:
			isBack = super.onKeyDown(keyCode, event);
			break;
		}
		return isBack;
	}
	
	/**
	 * Steps back along a fixed chain: second to first, third to second, fourth to third, fifth to
	 * first. From the first pane it opens homeActivity and finishes this activity.
	 */
	private boolean Back() {
		boolean isBack = true;
		switch (iCurPane) {
		case Interhead.s_modesynFirst:{
			Intent it = new Intent(getApplicationContext(), homeActivity.class);
			startActivity(it);
			finish();
		}
			break;
		case Interhead.s_modesynSecond:
			SwitchPane(Interhead.s_modesynFirst);
			break;
		case Interhead.s_modesynThird:
			SwitchPane(Interhead.s_modesynSecond);
			break;
		case Interhead.s_modesynForth:
			SwitchPane(Interhead.s_modesynThird);
			break;
		case Interhead.s_modesynFifth:
			SwitchPane(Interhead.s_modesynFirst);
			break;
		default:
			isBack = false;
			break;
		}
		return isBack;
	}
	
	/**
	 * Each of the four tabs starts an activity and finishes this one; tail2 starts this same
	 * activity again, which reloads it from the start.
	 */
	public void getTailTab() {
		tail1 = (Button) findViewById(R.id.bttail1);
		tail2 = (Button) findViewById(R.id.bttail2);
		tail3 = (Button) findViewById(R.id.bttail3);
		tail4 = (Button) findViewById(R.id.bttail4);
		tail1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						tabteacherActivity.class);
				startActivity(it);
				finish();
			}
		});
		tail2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						tabtikuActivity.class);
				startActivity(it);
				finish();
			}
		});
		tail3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						tabDayiActivity.class);
				startActivity(it);
				finish();
			}
		});
		tail4.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						tabnewsActivity.class);
				startActivity(it);
				finish();

			}
		});
	}

	/**
	 * The three home buttons load category groups 1, 2 and 3.
	 */
	class ButtonClick1 implements OnClickListener {
		public void onClick(View v) {
			getXMLInfo(1);
		}
	}
	class ButtonClick2 implements OnClickListener {
		public void onClick(View v) {
			getXMLInfo(2);
		}
	}
	class ButtonClick3 implements OnClickListener {
		public void onClick(View v) {
			getXMLInfo(3);
		}
	}
	
	/**
	 * Sets Mainparam before the thread starts so that later paging reuses it. Sends arg1 3, so the
	 * handler builds the item list and shows the third pane.
	 */
	class CSecondItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long id) {
			Mainparam="id="+AllDetailData.get(position).getStrId()+"&method=1";
			tvTitle2.setText(AllDetailData.get(position).getStrTitle());
			new Thread() {
				public void run() {
					String param = "";
					String xml = getXMLContent(Interhead.s_ContentLink, Mainparam);
					System.out.println(Interhead.s_HomeLink+":"+param);
					if(AllData==null){
						AllData=new ArrayList<BaseData>();
					}else{
						AllData.clear();
					}
					AllData=parseBase(xml);
					System.out.println("AllData:"+AllData.size());
					Message Msg = new Message();
					Msg.what = Interhead.s_modeStopProgress;
					Msg.arg1 = 3;
					Msg.arg2 = 0;
					ProcessHandler.sendMessage(Msg);
				}
			}.start();
		}
	}
}
