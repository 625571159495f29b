/*
 * An Android screen that shows a grid of nine subject tiles over a text pane and swaps to a
 * WebView pane when a tile is tapped. onCreate builds the grid and the footer tab buttons, shows
 * the first pane, and then calls Load. Load fetches XML on a worker thread, parses it into AllData
 * and posts a message to ProcessHandler. Tile position i opens the URL of AllData entry i, matched
 * only by position. iCurPane is written by SwitchPane and read by Back, which either returns from
 * the web pane to the grid or leaves for homeActivity.
 */
package com.ralrefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class tabDayiActivity extends Activity {
	private ProgressDialog mypDialog=null;	
    private Button  btBack=null;
    private TextView  tvTitle=null;
    private Button  btFav=null;
    private String  strTitle1="在线答疑";
    
    /**
     * Filled by the loader thread; it stays null until the first load assigns it, and tile clicks
     * are ignored until then.
     */
    private List<DayiData>  AllData = null;
   
    private TextView  tvText=null;
    public  WebView webview =null;
    
    /**
     * Holds the current pane constant (s_modenotifFirst or s_modenotifDetail) so Back knows which
     * step to undo.
     */
    private int iCurPane=0;
    
    /**
     * Static, so every instance of this activity shares it; init clears it before refilling so it
     * stays at nine entries when the activity is created again.
     */
    private static List<String> m_Infos = null;
    
    private Button tail1=null;
    private Button tail2=null;
    private Button tail3=null;
    private Button tail4=null;
	
	private GridView gridview=null;
	private ArrayList<HashMap<String, Object>> m_map = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
        setContentView(R.layout.tabnotif);
        init();
        getTailTab();
        // The first pane must be shown after init, because SwitchPane uses tvText and webview,
        // which init looks up.
        SwitchPane(Interhead.s_modenotifFirst);
        Load();
    }
    

    private void Load()
    {
    	  new Thread(){
			 @Override
			public void run() {
				String xmldata ="";
				String param="";
				
				String url=Interhead.s_DayiLink;
				// getXMLContent returns an empty string on IOException; parsing that throws inside
				// parseBase, so AllData ends up as an empty list.
				xmldata = getXMLContent(url, "");
				System.out.println(url+":"+param);
				  if(AllData==null)
	                 AllData=new ArrayList<DayiData> ();
	              else
	            	  AllData.clear();
				  // parseBase returns a new list, so the list created or cleared just above is
				  // replaced rather than reused.
				  AllData=parseBase(xmldata);
				  System.out.println("AllData:"+AllData.size());
				  Message Msg=new Message();
		    	   Msg.what=Interhead.s_modeStopProgress;
		    	   Msg.arg1=1;
		    	   Msg.arg2=0;
		    	   // arg1 = 1 selects the branch in ChangeWaitDialogOpr that posts a follow-up
		    	   // s_modeNextStep message.
		    	   ProcessHandler.sendMessage(Msg); 
             }
    	      }.start();
      
    }
    
    
    private List<DayiData> parseBase(String xml) {
		SAXParserFactory  saxParserFactory = SAXParserFactory.newInstance();
		List<DayiData>  bdList=new ArrayList<DayiData> ();
		try {
            // 解析器
            SAXParser saxParser = saxParserFactory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // 不加载外部实体
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException se) {
                // 解析器不支持这些特性
            }
            // The handler gets bdList, which is the list this method returns, so entries it adds
            // before a parse error are still returned.
            ParseDayiDataHandler parseDetailDataContentHandler = new ParseDayiDataHandler(bdList);
            
            xmlReader.setContentHandler(parseDetailDataContentHandler);
            

            // 解析文档
            xmlReader.parse(new InputSource(new StringReader(xml)));
            System.out.println("bdList:"+bdList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Returned even after a caught exception, holding whatever was parsed before the failure,
		// which may be nothing.
		return (bdList);
	}
    
	/**
	 * 从url获取xml数据
	 * @param url
	 * @return
	 */
	private String getXMLContent(String url,String param) {
		String xml = "";
		 HttpConnectClient httpConnect = new HttpConnectClient();
		try {
			xml = httpConnect.readContentFromGet(url,param);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return xml;
	}
    
    
    private void init()
    {
    	 tvTitle =(TextView)findViewById(R.id.title);
		 tvTitle.setText(strTitle1);
		 
		 btBack = (Button)findViewById(R.id.back);
		 btBack.setOnClickListener(new BackClickListener());
		 
		    btFav = (Button)findViewById(R.id.fav);
	        btFav.setOnClickListener(new FavClickListener());

	        // The subject labels must be added in the same order as the drawables below, because
	        // the index of each label is the index of its grid tile.
	        if(m_Infos == null){
	        	m_Infos = new ArrayList<String>();
	        	}else{
	        		m_Infos.clear();
	        	}
	        
	        m_Infos.add("数学答疑");
	        m_Infos.add("语文答疑");
	        m_Infos.add("英语答疑");
	        m_Infos.add("物理答疑");
	        m_Infos.add("化学答疑");
	        m_Infos.add("生物答疑");
	        m_Infos.add("历史答疑");
	        m_Infos.add("地理答疑");
	        m_Infos.add("政治答疑");
	        
	       
	    	if(m_map == null){
	    		m_map = new ArrayList<HashMap<String, Object>>();
			  }else{
				  m_map.clear();
			  }
	    	
	    	// Tile i is built from m_Infos i. On a tap, the same i indexes AllData.
	    	addmap(m_Infos.get(0), R.drawable.zxdy1);
	    	addmap(m_Infos.get(1), R.drawable.zxdy2);
	    	addmap(m_Infos.get(2), R.drawable.zxdy3);
	    	addmap(m_Infos.get(3), R.drawable.zxdy4);
	    	addmap(m_Infos.get(4), R.drawable.zxdy5);
	    	addmap(m_Infos.get(5), R.drawable.zxdy6);
	    	addmap(m_Infos.get(6), R.drawable.zxdy7);
	    	addmap(m_Infos.get(7), R.drawable.zxdy8);
	    	addmap(m_Infos.get(8), R.drawable.zxdy9);
	    	
	        
	        gridview=(GridView) findViewById(R.id.GridView);
	        gridview.setOnItemClickListener(new ItemClickListener());     
	        // The keys "ItemImage" and "ItemText" must match the ones addmap puts, and they bind
	        // in order to itemimage and itemtext in each cell layout.
	        gridview.setAdapter(new SimpleAdapter(this,m_map,R.layout.webshowgridsubitem,new String[]{"ItemImage","ItemText"},new int []{R.id.itemimage,R.id.itemtext}));
		  
	        tvText =(TextView)findViewById(R.id.text);
	        webview =(WebView)findViewById(R.id.web);
    	    webview.getSettings().setJavaScriptEnabled(true);  
    	    webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    	    webview.setWebViewClient(new WebViewClient() { 
        		@Override
        		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
        			 // Returning true keeps the navigation inside this WebView; loadurl posts the
        			 // load through runOnUiThread.
        			 loadurl(view,url); 
        			 return  true; 
        			  }
        	 });//解决跳转出系统浏览器的问题 
    	    webview.setOnTouchListener(new MulitPointTouchListener(webview));
    	    
    }
    private void addmap(String itemtext,int itemimage){
    	    HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", itemimage);// 添加图像资源的ID
			map.put("ItemText", itemtext);
			m_map.add(map);
    }
    
    /**
     * The parameter is a drawable resource id such as R.drawable.bg06, not a position; the
     * drawable becomes the whole window background.
     */
    private void switchBk(int index){
        Resources res = getResources();
		Drawable bg = res.getDrawable(index);
		this.getWindow().setBackgroundDrawable(bg);
    }
    
    /**
     * Posting through runOnUiThread lets callers on any thread request a load, since WebView calls
     * belong on the UI thread.
     */
    public void loadurl(final WebView view,final String url){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				view.loadUrl(url);
			}
		});
	}
    
    
    /**
     * iState is a View visibility constant such as View.VISIBLE or View.INVISIBLE.
     */
    private void SetFirstPage(int iState){
 	    tvText.setVisibility(iState);
 	}
    
    private void SetSecondPage(int iState){
 	    webview.setVisibility(iState);  
 	}

     /**
      * The dialog is not cancelable, so the back key cannot dismiss it; closeWaitDialog has to be
      * called.
      */
     public void ShowWaitDialog(String content){
	    	 mypDialog=new ProgressDialog(this);
	         //设置进度条风格，风格为圆形，旋转的 
	         mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	         //设置ProgressDialog 提示信息 
	         mypDialog.setMessage(content); 
	         //设置ProgressDialog 是否可以按退回键取消 
	         mypDialog.setCancelable(false); 
	        
	         mypDialog.show();
	}
    
        public void closeWaitDialog()
	    {
	    	 // The null check makes the call harmless when no dialog is showing, as in the
	    	 // load-complete path. Resetting the field makes repeated calls harmless too.
	    	 if (mypDialog != null) {
	    		 mypDialog.dismiss();
		        }
	    	 mypDialog = null;
		}


        /**
         * Created as a field initializer with the no-argument constructor, so it binds to the
         * looper of the thread that builds the activity. That is how messages sent from Load's
         * worker thread reach the UI thread.
         */
        private Handler ProcessHandler=new Handler(){
        	

 	   // Always closes the dialog first. For arg1 = 1 it then posts s_modeNextStep with the same
 	   // arg1 and arg2; arg1 = 3 and any other value stop there.
 	   public void ChangeWaitDialogOpr(Message msg)
 	   {
 		   closeWaitDialog();
 		     switch (msg.arg1) {
 			case 1:
				 Message Msg2=new Message();
				 Msg2.what=Interhead.s_modeNextStep;
				 Msg2.arg1=msg.arg1;
				 Msg2.arg2=msg.arg2;
				 ProcessHandler.sendMessage(Msg2);
				 break;
			
			
			case 3:
 		    	break;
 			default:
 				break;
 			}
 	   }
 	   
 	   
 	   // Every arg1 value listed here, and any other value, currently does nothing after the
 	   // dialog is closed.
 	   public void AfterWaitDialogOpr(Message msg)
 	   {
 		   switch (msg.arg1) {
		case 1:
 	    	    break;
		 case 2:
		 case 3:
	 	   break;
 		   }
 	  }
 	   
 	   
 	   @Override
       public void  handleMessage(Message msg) {   
               switch (msg.what) 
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

        public void StopAll()
        {
        	release();
	        finish();
		}
        
        public void release()
        {
        	closeWaitDialog();
        }

	   
	  @Override
	    public boolean onKeyDown(int keyCode,KeyEvent event){
	    	boolean bReturn=true;
	    	
	    	switch(keyCode){
	    	// Back() returns false only when iCurPane matches neither pane. Then the missing break
	    	// lets control fall into default, so the framework handles the key as usual.
	    	case KeyEvent.KEYCODE_BACK:{
	    		if(Back()){
	    			break;
	    		}
	    	}
	    	default:
	    		
	    			bReturn=super.onKeyDown(keyCode, event);
	    	}
	    	
	    	return bReturn;
	    }
	    /**
	     * The value is stored even if it matches neither case; in that case the background and
	     * visibility stay unchanged.
	     */
	    private void SwitchPane(int iPane)
	    {
	    	iCurPane=iPane;
	    	switch(iCurPane){
	    	case Interhead.s_modenotifFirst:
	    		switchBk(R.drawable.bg06);
	    		SetFirstPage(View.VISIBLE);
	 	    	SetSecondPage(View.INVISIBLE);
	    		break;
	    	case Interhead.s_modenotifDetail:
	    		switchBk(R.drawable.bg03);
	    		SetFirstPage(View.INVISIBLE);
	 	    	SetSecondPage(View.VISIBLE);
	    		
	    		break;
	    	}
	    }
	    
	    /**
	     * From the grid pane it opens homeActivity and finishes this one. From the web pane it
	     * only returns to the grid, and the WebView keeps its page.
	     */
	    private boolean Back(){
	    	
	    	boolean bReturn=true;
	    	switch(iCurPane){
	    	case Interhead.s_modenotifFirst:
	    		     Intent it=new Intent(this.getApplicationContext(),homeActivity.class);
	 		         startActivity(it);
	  			     finish();
	    		break;
	    	case Interhead.s_modenotifDetail:
	    		SwitchPane(Interhead.s_modenotifFirst);
	    		break;
	    	default:
	         bReturn=false;
	    	}
	    	return bReturn;
	    }

	    class BackClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				Back();
			}
			
		}
	    
	    /**
	     * Opens favActivity and finishes this screen, so back from there does not return here.
	     */
	    class FavClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				Intent it =new Intent(getApplicationContext(),favActivity.class);
				startActivity(it);
				finish();
			}
			
		}
        
		
		/**
		 * Each footer button starts its target activity and finishes this one. tail3 starts
		 * tabDayiActivity itself, which creates a fresh instance that rebuilds the grid and
		 * fetches the data again.
		 */
		public void getTailTab(){
			tail1 = (Button)findViewById(R.id.bttail1);
			tail2 = (Button)findViewById(R.id.bttail2);
			tail3 = (Button)findViewById(R.id.bttail3);
			tail4 = (Button)findViewById(R.id.bttail4);
			
			tail1.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View view){
					Intent it=new Intent(getApplicationContext(),tabteacherActivity.class);
	 				startActivity(it);
	 				finish();
				}
			});
			tail2.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View view){
					Intent it=new Intent(getApplicationContext(),tabtikuActivity.class);
	 				startActivity(it);
	 				finish();
				}
			});
			tail3.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View view){
					Intent it=new Intent(getApplicationContext(),tabDayiActivity.class);
	 				startActivity(it);
	 				finish();
				}
			});
			tail4.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View view){
					Intent it=new Intent(getApplicationContext(),tabnewsActivity.class);
	 				startActivity(it);
	 				finish();
				}
			});
		}
	
	 class ItemClickListener implements AdapterView.OnItemClickListener{

	  @Override
	  public void onItemClick(AdapterView<?> arg0, View arg1, int index,
	    long arg3) {
	   // The bounds check covers a failed or short load. For example, if only 5 entries were
	   // parsed, tapping tile index 8 does nothing and the grid stays visible.
	   if(AllData!=null&&index>=0&&index<AllData.size()){
	    loadurl(webview,AllData.get(index).getUrl());
	    SwitchPane(Interhead.s_modenotifDetail);
	   }
	   
	  }
	 }
	
}
