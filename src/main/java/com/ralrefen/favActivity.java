/*
 * Shows a full-screen, paged list of favourites fetched from a server as XML and plays an item's
 * video when it is tapped. onCreate binds the views and the bottom tab buttons, hides both panes,
 * and calls Load. Load works on a background thread: it optionally sends an unfavourite request,
 * fetches the first page, and parses it with parseBase into AllData and curPage. It then posts to
 * ProcessHandler, which closes the wait dialog and re-posts a follow-up message that builds or
 * refreshes the list on the main thread. RequestData fetches the previous page (pull refresh) or
 * the next page (footer click), and the flags bSynListDeal, markMore and bMoreExist keep those
 * loads and the footer view consistent.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class favActivity extends Activity{
    private LayoutInflater inflater;
    private ProgressBar progressBar;
    
    private String strTitle1="收   藏";
    private Button btBack=null;
    private TextView tvTitle=null;
    private ImageView newspic=null;
    private MyListView lvSecondeListView=null;
    private MyImageAndTextListAdapter thirdAdapter=null;
    private List<BaseData> AllData=null;
    private List<BaseData> ListData=null;
    private ScrollView textScroll=null;
    private TextView tvTextContent=null;
    private TextView tvTextTitle3=null;
    private TextView tvTextTitle4=null;
    private ProgressDialog mypDialog = null;
    /**
     * Pane index read by SwitchPane and Back: 0 hides everything, 1 shows the list, 3 shows the
     * text detail views; in pane 0 Back returns false so the system handles the key.
     */
    private int iCurPane=0; 
    
    private Button tail1 = null;
    private Button tail2 = null;
    private Button tail3 = null;
    private Button tail4 = null;
    /**
     * True from the start of a pull-down refresh until its page has been applied; while true,
     * footer clicks are ignored.
     */
    private boolean bSynListDeal=false;
    
    /**
     * Prefix for every list query string; Load resets it to empty, so page requests are sent as
     * just "pageNum=N".
     */
    private String Mainparam="";
    /**
     * Replaced by the parser handler's page object on each successful parse; its current and total
     * page numbers decide the footer and the page bounds in RequestData.
     */
    private PageData curPage=new PageData();
    
    private ImageView listimage = null;
	private View FooterView=null;
	
	private TextView text1 = null;	
	private TextView text2 = null;
	/**
	 * Cleared when a footer click starts loading the next page and set again once that page is
	 * shown, so a second click cannot start a duplicate request.
	 */
	private boolean markMore=true;
	/**
	 * Whether the footer is currently attached to the list; checked before adding or removing it.
	 */
	private boolean bMoreExist=true;
	/**
	 * When non-empty, Load first sends an fav=0 request with this value as id; getCode sets it and
	 * release clears it.
	 */
	private String strTag="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tabfav);
        init();
        getTailTab();
        SwitchPane(0);
        // SwitchPane(0) runs first so nothing is visible until the data arrives; loadlistview then
        // switches to pane 1.
        Load();
    }
    
	private void Load()
	{
		Mainparam="";
		ShowWaitDialog("获取收藏，请稍候...");
		new Thread(){
			public void run()
			{
				// The fav=0 request is sent before the list is fetched and its response is
				// discarded, so the list fetched next is requested only after it.
				if(!strTag.equals(""))
				{
					String strParam="id="+strTag+"&fav=0";
					getXMLContent(Interhead.s_FavLink,strParam);
					System.out.println("favurl:"+Interhead.s_FavLink+strParam);
				}
				String param="";
				String xml = getXMLContent(Interhead.s_getFavLink,Mainparam);
				System.out.println(Interhead.s_getFavLink+":"+param);
				if(AllData==null){
					AllData = new ArrayList<BaseData>();
				}else{
					AllData.clear();
				}
				// Whatever list was cleared or created above is replaced by the list that
				// parseBase returns.
				AllData = parseBase(xml);		
				System.out.println("AllData:"+AllData.size());
				// Views must be changed on the main thread, so the result goes through
				// ProcessHandler; arg1 s_modegetfav makes the second stage call loadlistview.
				Message Msg = new Message();
				Msg.what = Interhead.s_modeStopProgress;
				Msg.arg1 = Interhead.s_modegetfav;
		        Msg.arg2 = 0;
		        ProcessHandler.sendMessage(Msg);
			}
		}.start();
	}
	
	/**
	 * Returns an empty string when the GET throws IOException; parseBase then catches the parse
	 * failure and returns an empty list.
	 */
	private String getXMLContent(String url,String param){
		String xml = "";
		HttpConnectClient httpConnect = new HttpConnectClient();
		try {
			xml = httpConnect.readContentFromGet(url,param);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xml;
	}
    
    private void init(){
    	btBack=(Button)findViewById(R.id.back);
        btBack.setOnClickListener(new BackClickListener());
        
        tvTitle=(TextView)findViewById(R.id.title);
        tvTitle.setText(strTitle1);
        newspic=(ImageView)findViewById(R.id.newspic);
        lvSecondeListView=(MyListView)findViewById(R.id.thirdlistview);
        textScroll=(ScrollView)findViewById(R.id.textscroll);  
        tvTextContent=(TextView)findViewById(R.id.textconent);  
        tvTextTitle3=(TextView)findViewById(R.id.texttitle3);  
        tvTextTitle4=(TextView)findViewById(R.id.texttitle4);          
    }
    
    /**
     * Works in two stages: s_modeStopProgress closes the wait dialog and re-posts s_modeNextStep
     * with the same arg1 and arg2, so the list update runs in a later message, after the dialog is
     * gone. Modes not listed stop after the dialog is closed.
     */
    private Handler ProcessHandler = new Handler() {
		public void ChangeWaitDialogOpr(Message msg)
		{
			closeWaitDialog();
			switch(msg.arg1)
			{
			case Interhead.s_modegetfav:
			case Interhead.s_modeunfav:
			case Interhead.s_modeListUP:
			case Interhead.s_modeListDOWN:
				Message Msg2 = new Message();
				Msg2.what = Interhead.s_modeNextStep;
				Msg2.arg1 = msg.arg1;
				Msg2.arg2 = msg.arg2;
				ProcessHandler.sendMessage(Msg2);
				break;
	        default: 
				break;
			}
		}
		public void AfterWaitDialogOpr(Message msg)
		{
			switch(msg.arg1)
			{
			case Interhead.s_modegetfav:
				loadlistview();
				break;
			// Pull refresh finished: ListData is rebuilt from AllData with new BaseData objects,
			// each copying six fields.
			case Interhead.s_modeListUP:
				lvSecondeListView.onRefreshComplete();
				if(ListData==null){
					ListData = new ArrayList<BaseData>();
				}else{
					ListData.clear();
				}
				for(int i=0;i<AllData.size();i++)
				{
					BaseData tmp = new BaseData();
					tmp.setTitle(AllData.get(i).getTitle());
					tmp.setId(AllData.get(i).getId());
					tmp.setIsFav(AllData.get(i).getIsFav());
					tmp.setMethod(AllData.get(i).getMethod());
					tmp.setParentId(AllData.get(i).getParentId());
					tmp.setTitle2(AllData.get(i).getTitle2());
					ListData.add(tmp);
				}
				// After moving back to an earlier page, later pages exist again, so a footer
				// removed earlier is attached again.
				if(!bMoreExist)
				{
					lvSecondeListView.addFooterView(FooterView);
					bMoreExist=true;
				}
				markMore=true;
				thirdAdapter.updateDelAll();
				bSynListDeal=false;
				break;
			case Interhead.s_modeListDOWN:
				if(ListData==null){
					ListData = new ArrayList<BaseData>();
				}else{
					ListData.clear();
				}
				for(int i=0;i<AllData.size();i++)
				{
					BaseData tmp = new BaseData();
					tmp.setTitle(AllData.get(i).getTitle());
					tmp.setId(AllData.get(i).getId());
					tmp.setIsFav(AllData.get(i).getIsFav());
					tmp.setMethod(AllData.get(i).getMethod());
					tmp.setParentId(AllData.get(i).getParentId());
					tmp.setTitle2(AllData.get(i).getTitle2());
					ListData.add(tmp);
				}
				// Footer is removed on the last page; for example, with current page 3 of 3 no
				// further footer loads can start.
				if(curPage.getCurpage()==curPage.getTotalpage())
				{
					if(bMoreExist)
					{
						lvSecondeListView.removeFooterView(FooterView);
						bMoreExist=false;
					}
				}
				// Returns the footer from its loading look to its idle label, undoing the hideText
				// call made when it was clicked.
				hideText();
				thirdAdapter.updateDelAll();
				markMore=true;
				break;
	        default: 
				break;
			}
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case Interhead.s_modeStopProgress:
				ChangeWaitDialogOpr(msg);
				break;
			case Interhead.s_modeNextStep:
				AfterWaitDialogOpr(msg);
				break;
			}
		}
    };
    
    class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
        	Back();
        }
    }
    
    private void switchBk(int id){
    	Resources res=getResources();
    	Drawable drawable=res.getDrawable(id);
    	getWindow().setBackgroundDrawable(drawable);
    }
    
    private void SetFirstPage(int iState){
    	newspic.setVisibility(iState);
    	lvSecondeListView.setVisibility(iState);
    }
    
    private void SetDetailPage(int iState){
    	textScroll.setVisibility(iState);
    	tvTextContent.setVisibility(iState);
    	tvTextTitle3.setVisibility(iState);
    	tvTextTitle4.setVisibility(iState);
    }
    
    /**
     * Any value other than 0, 1 or 3 only records the pane and leaves visibility unchanged.
     */
    private void SwitchPane(int iPane){
    	iCurPane=iPane;
    	switch(iCurPane){
    	case 0:
    		switchBk(R.drawable.bg04);
    		SetFirstPage(View.INVISIBLE);
    		SetDetailPage(View.INVISIBLE);
    		break;
    	case 1:
    		switchBk(R.drawable.bg04);
    		SetFirstPage(View.VISIBLE);
    		SetDetailPage(View.INVISIBLE);
    		break;
    	case 3:
    		switchBk(R.drawable.bg02);
    		SetFirstPage(View.INVISIBLE);
    		SetDetailPage(View.VISIBLE);
    		break;
    	}
    }
    
    /**
     * The first call creates the footer and registers the refresh and item listeners once; later
     * calls only re-attach the footer when curPage is before the last page. In both paths
     * bMoreExist ends true and pane 1 is shown.
     */
    private void loadlistview(){
    	MyImageAndTextListAdapter tmp = getThirdAdapter();
		if (tmp != null) {
			lvSecondeListView.setAdapter(tmp);
			if(FooterView==null)
	        {
	        	FooterView=getListViewFooterView(this);
	        	if(curPage.getCurpage()<curPage.getTotalpage())
				{
		        	lvSecondeListView.addFooterView(FooterView);
		        	bMoreExist=true;
				}
	        	lvSecondeListView.setonRefreshListener(new MyListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						bSynListDeal=true;
						new RequestData(Interhead.s_modeListUP).start();
					}
	
				});
	
				lvSecondeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// the list has a refresh header at position 0
						int iCurpotin = position - 1;
						// Items are taken from AllData, which holds the same page of items that
						// the adapter displays.
						RunProgram(AllData.get(iCurpotin));
					}
	
				});
	        }
			else
			{
				if(curPage.getCurpage()<curPage.getTotalpage())
				{
		        	lvSecondeListView.addFooterView(FooterView);
		        	bMoreExist=true;
				}
			}
		}
		bMoreExist=true;
		SwitchPane(1);
    }
    
    
    /**
     * Acts only on items whose method is "2", playing their content URL; other methods and a null
     * item do nothing.
     */
    private void RunProgram(BaseData data) {
		if (data != null) {
			if (data.getMethod().equals("2")) {
				RunPlayer(data.getContent());
			}
		}
	}
    
	/**
	 * Hands the URL to whatever app handles ACTION_VIEW for the "video/mp4" type.
	 */
	private void RunPlayer(String url) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		it.setDataAndType(uri, "video/mp4");
		startActivity(it);
	}
    
    /**
     * ListData receives the same BaseData objects as AllData (references, not copies), and a new
     * adapter over it replaces thirdAdapter on each call.
     */
    private MyImageAndTextListAdapter getThirdAdapter()
    {
    	if(ListData==null){
    		ListData = new ArrayList<BaseData>();
    	}else{
    		ListData.clear();
    	}
    	for(int i=0;i<AllData.size();i++)
    	{
    		ListData.add(AllData.get(i));
    	}
        thirdAdapter=new MyImageAndTextListAdapter(this,ListData);
		return thirdAdapter;
    }
    
    @Override
	protected void onDestroy() {
    	System.out.println("1");
		super.onDestroy();
	}
    
    /**
     * The dialog cannot be cancelled by the user, so it stays until closeWaitDialog dismisses it;
     * a new dialog replaces the mypDialog reference.
     */
    public void ShowWaitDialog(String strMsg)
	{
		mypDialog = new ProgressDialog(this);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setMessage(strMsg);
		mypDialog.setCancelable(false);
		mypDialog.show();
	}
    public void closeWaitDialog(){
			if(mypDialog!=null) mypDialog.dismiss();
			mypDialog=null;
	}
    public void StopAll()
   	{
    	release();
   		finish();	
   	}
    
   	public void release()
   	{
   		strTag="";
   		closeWaitDialog();
   	}
   	/**
   	 * Back is consumed when Back() handles it (panes 1 and 3); otherwise the default key handling
   	 * runs.
   	 */
   	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bReturn;
    	switch(keyCode){ 
		case KeyEvent.KEYCODE_BACK: 
			if(Back())
				bReturn=true;
			else
				bReturn = super.onKeyDown(keyCode, event);
			break;
		default:
			bReturn = super.onKeyDown(keyCode, event);
			break;
		}
		return bReturn;
    }
	/**
	 * From the list pane, opens homeActivity and finishes this one; from the detail pane, returns
	 * to the list.
	 */
	private boolean Back()
	{
		boolean bReturn=true;
		switch(iCurPane)
		{
		case 1:
			Intent it = new Intent(getApplicationContext(),homeActivity.class);
			startActivity(it);
			StopAll();
			break;
		case 3:
			SwitchPane(1);
			break;
		default:
			bReturn=false;
			break;
		}
		return bReturn;
	}
	
	/**
	 * Each of the four bottom buttons starts another tab activity and finishes this one.
	 */
	public void getTailTab()
	{
		tail1 = (Button) this.findViewById(R.id.bttail1);
		tail2 = (Button) this.findViewById(R.id.bttail2);
		tail3 = (Button) this.findViewById(R.id.bttail3);
		tail4 = (Button) this.findViewById(R.id.bttail4);
		tail1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),tabteacherActivity.class);
				startActivity(it);
				finish();
			}
		});
		tail2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),tabtikuActivity.class);
				startActivity(it);
				finish();
			}
		});
		tail3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),tabDayiActivity.class);
				startActivity(it);
				finish();
			}
		});
		tail4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),tabnewsActivity.class);
				startActivity(it);
				finish();
			}
		});
	}
	
	 /**
	  * Creates the "more" footer. Text2 and the progress bar start hidden, so only the idle label
	  * and image show.
	  */
	 private View getListViewFooterView(Context context) {
			inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.listview_footer, null);
			listimage = (ImageView) view.findViewById(R.id.listimage);
			text1 = (TextView) view.findViewById(R.id.listtextView1);
			text2 = (TextView) view.findViewById(R.id.listtextView2);
			text2.setVisibility(android.view.View.GONE);
			progressBar = (ProgressBar) view.findViewById(R.id.listprogressBar1);
			progressBar.setVisibility(android.view.View.GONE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click loads the next page only when no pull refresh is running and no
					// earlier footer load is still pending.
					if (!bSynListDeal && markMore) {
						markMore = false;
						hideText();
						ShowWaitDialog("获取数据,请稍候...");
						new RequestData(Interhead.s_modeListDOWN).start();
					}
				}
			});
			return view;
	}
	 
	 /**
	  * Toggles the footer between its idle label and the loading label with spinner. For example,
	  * a click switches it to loading, and the handler's call after the page arrives switches it
	  * back.
	  */
	 private void hideText() {
			if (text1.getVisibility() != android.view.View.GONE) {
				text1.setVisibility(android.view.View.GONE);
				text2.setVisibility(android.view.View.VISIBLE);
				progressBar.setVisibility(android.view.View.VISIBLE);
			} else {
				text1.setVisibility(android.view.View.VISIBLE);
				text2.setVisibility(android.view.View.GONE);
				progressBar.setVisibility(android.view.View.GONE);
			}
			listimage.setVisibility(android.view.View.VISIBLE);
	}
	 
	/**
	 * Uses SAX with the shared ParseBaseDataHandler, which fills bdList and produces the page
	 * info.
	 */
	private List<BaseData> parseBase(String xmlStr){
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
	    List<BaseData> bdList=new ArrayList<BaseData>();
	    try {
	    	XMLReader xmlReader = saxParserFactory.newSAXParser().getXMLReader();
	    	try {
	    		// Turns off external entity loading where the parser supports these features.
	    		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	} catch (SAXException e) {
	    		// parser does not support these features; it is used as is
	    	}
	        // The null third argument is passed as is to the handler.
	        ParseBaseDataHandler parseDetailDataContentHandler = new ParseBaseDataHandler(bdList,curPage,null);
	        xmlReader.setContentHandler(parseDetailDataContentHandler);
	        xmlReader.parse(new InputSource(new StringReader(xmlStr)));
	        System.out.println("bdList:"+bdList.size());
	        // This line is reached only when parsing succeeds; if parsing throws, curPage keeps
	        // its previous value and any items already added to bdList are returned.
	        curPage=parseDetailDataContentHandler.getPage();
	        System.out.println("curPage:"+curPage.getCurpage());
	        System.out.println("totalPage:"+curPage.getTotalpage());
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return bdList;
	}
	
	/**
	 * Stores the given id for the fav=0 request and reloads the whole list.
	 */
	public void getCode(Object obj)
	{
		strTag=(String)obj;
		Load();
	}
	
	/**
	 * Runs one page request off the main thread. In every mode that does not throw, it posts
	 * s_modeStopProgress with the mode in arg1, even when no page was fetched.
	 */
	class RequestData extends Thread {
		private int state;

		public RequestData(int state) {
			this.state = state;
		}

		public void run() {
			try {
				switch (state) {
				case Interhead.s_modeListUP:

					// Refresh moves back one page: current page 2 requests pageNum=1. On page 1
					// nothing is fetched, and the handler rebuilds ListData from the current
					// AllData.
					long lcurPage10 = curPage.getCurpage();
					lcurPage10 -= 1;
					if (lcurPage10 >= 1) {
						String param=Mainparam+"pageNum=" + lcurPage10;
						String xml = getXMLContent(Interhead.s_getFavLink,param);
						System.out.println(Interhead.s_ContentLink+":"+param);
						if(AllData==null){
							AllData = new ArrayList<BaseData>();
						}else{
							AllData.clear();
						}
						AllData = parseBase(xml);	
						System.out.println("AllData:"+AllData.size());
					}
					break;
				case Interhead.s_modeListDOWN:
					System.out.println("bbbbbbb");
					// Footer moves forward one page: at page 2 of 3, it requests pageNum=3. Past
					// the last page it fetches nothing and closes the dialog, and the message
					// below is still sent.
					long lcurPage11 = curPage.getCurpage();
					lcurPage11 += 1;
					System.out.println("lcurPage:"+lcurPage11);
					System.out.println("Totalpage:"+curPage.getTotalpage());
					if (lcurPage11 <= curPage.getTotalpage()) {
						String param=Mainparam+"pageNum=" +lcurPage11;
						String xml = getXMLContent(Interhead.s_getFavLink,param);
						System.out.println(Interhead.s_ContentLink+":"+param);
						if(AllData==null){
							AllData = new ArrayList<BaseData>();
						}else{
							AllData.clear();
						}
						AllData = parseBase(xml);	
						System.out.println("AllData:"+AllData.size());
					}
					else
					{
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
}
