/*
 * Drives a three-pane browser: a category list, a paged list of items in one category, and a
 * detail pane that can play an item's video or mark it as a favourite. Network requests run on
 * worker threads that parse the XML reply into AllDetailData or AllData and then post a
 * s_modeStopProgress message to ProcessHandler, whose arg1 names the step. The handler closes the
 * wait dialog and re-posts the same step as s_modeNextStep; that second pass rebuilds list rows
 * and switches panes. iCurPane records the visible pane and drives back navigation. curPage and
 * Mainparam carry the paging state that pull-to-refresh and the footer's load-more request build
 * on.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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

public class tabteacherActivity extends Activity 
{
	private LayoutInflater inflater;
	private String strTitle1 ="名师讲堂";
    private Button btFav =null;
	private Button btBack =null;
	private TextView tvTitle =null;
	private ImageView btsynpic2 =null;
	
	private ListView lvSecondeListView =null;
	/**
	 * Rows for the category list, one map per AllDetailData entry, keyed ItemImage and ItemText to
	 * match the adapter built in getsubAdapter.
	 */
	private ArrayList<HashMap<String, Object>> m_subMap =null;
	private SimpleAdapter sublistAdapter =null;
	/**
	 * Categories parsed from the first request; a category row at position n reads entry n here,
	 * so this list and m_subMap must stay in the same order.
	 */
	private List<TypeData> AllDetailData =null;
	
	private TextView tvTitle2 =null;
	private MyListView lvThirdListView =null;
	
	private ScrollView textScroll =null;
	private TextView tvTextTitle4 =null;
	private TextView tvTextTitle3 =null;
	private ImageView ivteacherImage =null;
	private ImageView ivAddFav =null;
	
	private SimpleAdapter thirdAdapter =null;//主播,单集
	private ProgressDialog mypDialog=null; 
	/**
	 * Rows for the item list; the refresh and load-more paths clear and refill this same list, so
	 * thirdAdapter, which was built on it, shows the new page after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> m_thirdmap =null;//三级列表数据
	/**
	 * Items of the current page only: every fetch replaces the whole list, so the item list shows
	 * one page at a time.
	 */
	private List<BaseData> AllData =null;
	
	/**
	 * Pane now on screen, one of the Interhead pane modes; set only by SwitchPane and read by Back
	 * to choose where the back key goes.
	 */
	private int iCurPane = 0;
	
	private Button tail1 =null;
	private Button tail2 =null;
	private Button tail3 =null;
	private Button tail4 =null;
	
///////////////////////////////////////////////刷新////////////////////////////////////////////////
	private boolean bSynListDeal =false;
	/**
	 * Query of the last chosen category, e.g. id=7&method=2; page requests append &pageNum=N to
	 * it, so paging stays in the category picked by Load.
	 */
	private String Mainparam ="";//下拉更新使用
	/**
	 * Current and total page of the item list, replaced by the page info parseBase reads from each
	 * successfully parsed reply.
	 */
	private PageData curPage = new PageData();//分页信息
	private ImageView listimage =null;
	private View FooterView =null;
	private TextView text1=null;
	private TextView text2=null;
	private ProgressBar progressBar=null;
	/**
	 * Guards the footer against a second load-more click: cleared when a request starts and set
	 * again once its reply has been shown.
	 */
	private boolean markMore = true;
	
	/**
	 * Whether FooterView is attached to the item list, so the refresh path knows to re-add it
	 * after load-more removed it on the last page.
	 */
	private boolean bMoreExist = true;//是否有 更多
	
	/**
	 * Copy of the item shown in the detail pane; the play and favourite buttons act on it, and its
	 * id is how a favourite result is matched back into AllData.
	 */
	private BaseData playurldb = new BaseData();
	
	/**
	 * Created by the activity's field initialiser on the main thread, so the no-arg Handler
	 * constructor binds it to the main looper, and both passes below run on the UI thread even
	 * though worker threads send the messages.
	 */
	private Handler ProcessHandler = new Handler()
    {  
		// First pass: closes the wait dialog, then re-queues each listed step other than
		// s_modeNone as s_modeNextStep with the same arg1 and arg2, so the list work in
		// AfterWaitDialogOpr runs on a later turn of the message loop. Because case labels must be
		// distinct constants, the Interhead modes used here cannot equal the literal steps 1 and
		// 2.
		public void ChangeWaitDialogOpr(Message msg)
		{
  		 	    closeWaitDialog();
  		 	    switch(msg.arg1)
  		 	    {
  		 	    // s_modeNone only closes the dialog, e.g. after a favourite request that returned
  		 	    // nothing.
  		 	    case Interhead.s_modeNone:
  		 	 		  break;
  		 	 	case 1://获得数据后，建立显示用表格数据，第1次用来，显示数据
  		 	 		{
  		 		       Message Msg2 = new Message();
  		 	           Msg2.what = Interhead.s_modeNextStep;
  		 	           Msg2.arg1 = msg.arg1;
  		 	           Msg2.arg2 = msg.arg2;
  		 	           ProcessHandler.sendMessage(Msg2);
  			        }
  			        break;
  		 	 	case 2:  			 			  
     		              Message Msg2 = new Message();
     		              Msg2.what = Interhead.s_modeNextStep;
     		              Msg2.arg1 = msg.arg1;
     		              Msg2.arg2 = msg.arg2;
     		              ProcessHandler.sendMessage(Msg2);
  			              break;
  		        case Interhead.s_modeListUP:
  		          	      Message Msg3 = new Message();
 		   	              Msg3.what = Interhead.s_modeNextStep;
 		   	              Msg3.arg1 = msg.arg1;
 		   	              Msg3.arg2 = msg.arg2;
 		   	              ProcessHandler.sendMessage(Msg3);
			              break;
  		 	 	case Interhead.s_modeListDOWN:
  		 	 	         Message Msg4 = new Message();
			 		   	 Msg4.what = Interhead.s_modeNextStep;
			 		   	 Msg4.arg1 = msg.arg1;
			 		   	 Msg4.arg2 = msg.arg2;
			 		   	 ProcessHandler.sendMessage(Msg4);
  		 	 	         break;
  		 	 	case Interhead.s_modeFav:
	 	                     Message Msg5 = new Message();
		 		   	         Msg5.what = Interhead.s_modeNextStep;
		 		   	         Msg5.arg1 = msg.arg1;
		 		   	         Msg5.arg2 = msg.arg2;
		 		   	         ProcessHandler.sendMessage(Msg5);
	 		   	             break;
  		 	 	}
        	   
		 }	
  		 	 
		 // Second pass, keyed by arg1: 1 shows the category list, 2 builds and shows the item list
		 // of the chosen category, s_modeListUP and s_modeListDOWN rebuild the item rows from the
		 // freshly fetched AllData, and s_modeFav marks the current item as a favourite.
		 public void AfterWaitDialogOpr(Message msg)
 		 {
  		 	    switch(msg.arg1)
  		 	    {
  		 	 	case Interhead.s_modeNone:
  		 	 		  break;
  		 	 	case 1:  		 	 		  
  			              loadFirstPage(); 
  			              break;
  		 	 	case 2:  	
  		 	 		      loadlistview();
 			              SwitchPane(Interhead.s_modeteacherSecond);
  			              break;
  		 	 	case Interhead.s_modeListUP: 
	 	 		          // Ends the pull-to-refresh state on the list before the rows are
	 	 		          // rebuilt.
	 	 		          lvThirdListView.onRefreshComplete();
	 	 		          if(m_thirdmap==null)
	 	 		          {
		                	   m_thirdmap =new ArrayList<HashMap<String, Object>>();
	 	 		          }
	 	 		          else
	 	 		          {
		                	   // Cleared in place rather than replaced, because thirdAdapter holds
		                	   // this list object.
		                	   m_thirdmap.clear();  
	 	 		          }
	 	 		          getAllData(3);
	 	 		          // A load-more on the last page removed the footer; after going back a
	 	 		          // page there is a next page again, so the footer returns.
	 	 		          if(!bMoreExist)
	 	 		          {
	 	 		        	  lvThirdListView.addFooterView(FooterView);
	 	 		        	  bMoreExist=true;
	 	 		          }
	 	 		          markMore=true;
	 	 		          thirdAdapter.notifyDataSetChanged();
	 	 		          // Re-enables footer clicks that were blocked while the refresh ran.
	 	 		          bSynListDeal =false;
	  			          break;
  		 	 	case Interhead.s_modeListDOWN://加载更多
	 	 	    {
	          	   if(m_thirdmap==null)
	          	   {
	          		  m_thirdmap =new ArrayList<HashMap<String, Object>>();
	          	   }
	          	   else
	          	   {
	          		  m_thirdmap.clear();	                		
	          	   }
	          	   getAllData(3);
	          	   // On the last page the footer is dropped, e.g. page 3 of 3 after loading; at
	          	   // page 2 of 3 it stays for another click.
	          	   if(curPage.getCurpage()== curPage.getTotalpage())
	          	   {
	          		   lvThirdListView.removeFooterView(FooterView);
	          		   bMoreExist=false;
	          	   }
	          	   // Switches the footer back from its loading look to its idle text, undoing the
	          	   // hideText call made when the footer was clicked.
	          	   hideText(); 	                	   
	          	   thirdAdapter.notifyDataSetChanged();
	          	   markMore=true;
	 	 	    }	 
 		            break;
  		 	 	case Interhead.s_modeFav:
	             {
	                	 
	            	 // Reached only when the favourite request returned a non-empty reply.
	            	 ivAddFav.setBackgroundResource(R.drawable.sanzhong08);
	            	 playurldb.setIsFav("1");
	            	 // Updates the first AllData entry with the same id, so reopening that item
	            	 // from the list shows it as a favourite.
	            	 for(int i=0;i<AllData.size();i++)
	            	 {
	            		 if(AllData.get(i).getId().equals(playurldb.getId()))
	            		 {
	            			 AllData.get(i).setIsFav("1");
	            			 break;
	            		 }
	            	 }     	                 	 
	             }   		            	
	                break;
  		 	 	}  			        
		 }  		 

          @Override
          public void handleMessage(Message msg)
          {
        	  // Any other what value is ignored.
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
/////////////////////////////////////////////////////////////////////////////////////
@Override
public void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    
    
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // 全屏显示
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
    setContentView(R.layout.tabteacher);    
    
    // Views and listeners must exist before getXMLInfo starts, since its reply ends in
    // loadFirstPage, which uses the list views.
    init();
    getTailTab();
    getXMLInfo();   
    // Every pane stays hidden until the category reply arrives and step 1 shows the first list.
    SwitchPane(Interhead.s_modeNone);
}

/**
 * Fetches the category list for the teacher id on a worker thread while a non-cancelable wait
 * dialog is shown; the reply ends in step 1 of the handler.
 */
private void getXMLInfo()
{
	ShowWaitDialog("获取数据,请稍候...");
    new Thread()
    {
       public void run()
       {
          String param="id="+Interhead.s_teacher;
    	  String xml = getXMLContent(Interhead.s_SynLink,param);
          if(AllDetailData ==null)
  		  {
	          AllDetailData =new ArrayList<TypeData>();
  		  }
  		  else
  		  {
	          AllDetailData.clear();                		
  		  }
  		// The parser returns a new list, so AllDetailData is replaced by it; a failed request
  		// yields an empty list and therefore an empty category pane.
  		AllDetailData=parseTypeData(xml);
  		System.out.println("AllsynData.size:"+AllDetailData.size());
  		
   		  
   		  //发送消息 通知界面已经加载完毕
   		  Message Msg = new Message();
   		  Msg.what = Interhead.s_modeStopProgress;
		  // Step 1: show the category list.
		  Msg.arg1 =1;
		  Msg.arg2 =0;
		  ProcessHandler.sendMessage(Msg);
  		          
       }
    }.start();
}

/**访问链接获取信息*/
private String getXMLContent(String url,String param)
{
	// Returns the body of a GET to url with param, or an empty string when the request throws
	// IOException; callers treat the empty string as a failed request or parse it into an empty
	// list.
	String xml="";
	   HttpConnectClient httpConnect =new HttpConnectClient();
	       try
	       {
	    	   xml = httpConnect.readContentFromGet(url, param);
	       }
	       catch (IOException e)
	       {
		       e.printStackTrace();
	       }
	       return xml;
}
/**解析返回的*/
private List<TypeData> parseTypeData(String xmlStr)
    {
      // Parses a category reply with ParseTypeDataHandler, which fills bdList; any parse failure,
      // including an empty reply, is printed and whatever was collected so far is returned, so the
      // result is never null.
      SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
      List<TypeData> bdList = new ArrayList<TypeData>();
 	  try
 	  {
 		SAXParser saxParser = saxParserFactory.newSAXParser();
 		XMLReader xmlReader = saxParser.getXMLReader();
 		// 不解析外部实体
 		try
 		{
 			// External entities are turned off before parsing; if the reader does not support
 			// these features the exception is printed and parsing goes ahead.
 			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
 			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
 		}
 		catch (SAXException e)
 		{
 			e.printStackTrace();
 		}
 		ParseTypeDataHandler parseTypeDataContentHandler = new ParseTypeDataHandler(bdList);
 		xmlReader.setContentHandler(parseTypeDataContentHandler);
 		xmlReader.parse(new InputSource(new StringReader(xmlStr)));
 		System.out.println("bdList:"+bdList.size());
 		
 	  }
 	  catch (Exception e)
 	  {
 		e.printStackTrace();
 	  }
 	 
 	  return bdList;
    }



/**
 * Binds the header, the three panes and their click listeners; it must run after setContentView
 * because each lookup reads the inflated layout.
 */
private void init()
{
	btBack =(Button)findViewById(R.id.back);
	btBack.setOnClickListener(new BackClickListener());
	
	tvTitle =(TextView)findViewById(R.id.title);
	tvTitle.setText(strTitle1);
	btFav =(Button)findViewById(R.id.fav);
	btFav.setOnClickListener(new FavClickListener());
	
	btsynpic2 =(ImageView)findViewById(R.id.teacherpic2);	
	btsynpic2.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent();        
	        intent.setAction("android.intent.action.VIEW");    
	        Uri content_url = Uri.parse("http://media.example:777/ask01");   
	        intent.setData(content_url); 
	        startActivity(intent);
		}
	});
	    
	//主题列表
	lvSecondeListView =(ListView)findViewById(R.id.secondlistview);
	// Tapping a category loads its items.
	lvSecondeListView.setOnItemClickListener(new CSecondItemClickListener());
	tvTitle2 =(TextView)findViewById(R.id.title2);
	
	//章节列表
	lvThirdListView =(MyListView)findViewById(R.id.thirdlistview);
	
	//文本信息显示
	textScroll =(ScrollView)findViewById(R.id.textscroll);	
	ivteacherImage =(ImageView)findViewById(R.id.teacherimage);
	ivteacherImage.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Plays the item currently in the detail pane; items whose method is not 2 do nothing.
			RunProgram(playurldb);
		}
	});
	tvTextTitle3=(TextView)findViewById(R.id.texttitle3);
	tvTextTitle4=(TextView)findViewById(R.id.texttitle4);
	
	ivAddFav =(ImageView)findViewById(R.id.addfav);
	ivAddFav.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Requests the favourite only for items whose flag is exactly 0; any other value, such
			// as 1 after a success, returns at once.
			if(!playurldb.getIsFav().equals("0"))
	 	 		   return;
            ShowWaitDialog("正在收藏，请稍候...");
            new Thread()
            {
            public void run()
            {
            	
            	String strParam="id="+playurldb.getId()+"&fav=1";
            	String xml=getXMLContent(Interhead.s_FavLink,strParam);
            	System.out.println("favurl:"+Interhead.s_FavLink+strParam);
    	  		Message Msg = new Message();
  		        Msg.what = Interhead.s_modeStopProgress;
  		        // An empty reply means the request failed, so step s_modeNone only closes the
  		        // dialog; otherwise s_modeFav updates the button and AllData.
  		        Msg.arg1 = xml.equals("") ? Interhead.s_modeNone : Interhead.s_modeFav; // 请求失败:只关闭等待框
  		        Msg.arg2 = 1;
  		        ProcessHandler.sendMessage(Msg);            
            }
            }.start();
		}
	});
	
}
/**
 * Loads the first page of one category on a worker thread; Mainparam is stored first so later page
 * requests reuse the same id. No wait dialog is opened here, so closeWaitDialog finds none to
 * dismiss.
 */
private void Load(String strID)
{
	  Mainparam="id="+strID+"&method=2";
	  new Thread()
      {
      public void run()
      {
    	  String param="";
  		  String xml= getXMLContent(Interhead.s_ContentLink,Mainparam);
  	      System.out.println(Interhead.s_HomeLink+":"+param);
  	      if(AllData ==null)
		  {
        	  AllData =new ArrayList<BaseData>();
		  }
		  else
		  {
        	  AllData.clear();                		
		  }		  		  
  	      // parseBase also replaces curPage with the page info of this reply, which loadlistview
  	      // uses to decide on the footer.
  	      AllData=parseBase(xml);
  		  System.out.println("AllData:"+AllData.size());
  		  //发送消息 通知界面已经加载完毕
  		  Message Msg = new Message();
  		  Msg.what = Interhead.s_modeStopProgress;
		  // Step 2: build the item list and switch to the second pane.
		  Msg.arg1 =2;
		  Msg.arg2 =0;
		  ProcessHandler.sendMessage(Msg); 
      
      }
      }.start();
}

/**
 * Builds the item adapter from AllData, attaches a fresh footer when more pages exist, and
 * installs the refresh and item-click listeners; it runs once per chosen category.
 */
private void loadlistview()
{
	SimpleAdapter tmp = getThirdAdapter();
	 
	if(tmp !=null)
	{
		lvThirdListView.setAdapter(tmp);
		//添加尾部
	    lvThirdListView.removeFooterView(FooterView); // 上一个分类的footer
	    FooterView =getListViewFooterView(this);
	    // Footer only when another page exists, e.g. page 1 of 4 gets one, page 1 of 1 does not.
	    if(curPage.getCurpage()<curPage.getTotalpage())
	    {
	          lvThirdListView.addFooterView(FooterView);
	          bMoreExist=true;
	    }
	    lvThirdListView.setonRefreshListener(new RefreshListener());
	    lvThirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    	{
    	    // Shifted down by one before indexing, so list position 1 reads element 0 of
    	    // m_thirdmap and AllData.
    	    int iCurpotin=position-1;
    	    System.out.println(m_thirdmap.get(iCurpotin).toString());
    	    System.out.println(m_thirdmap.get(iCurpotin).toString());
 
    	   
    	    // Fields are copied one by one into playurldb, so the detail pane keeps its values
    	    // even after a later page fetch clears AllData.
    	    playurldb.setContent(AllData.get(iCurpotin).getContent());
    	    playurldb.setId(AllData.get(iCurpotin).getId());
    	    playurldb.setIsFav(AllData.get(iCurpotin).getIsFav());
    	    playurldb.setMethod(AllData.get(iCurpotin).getMethod());
    	    playurldb.setParentId(AllData.get(iCurpotin).getParentId());
    	    playurldb.setTitle(AllData.get(iCurpotin).getTitle());
    	    playurldb.setTitle2(AllData.get(iCurpotin).getTitle2());
		    
		    tvTextTitle3.setText(AllData.get(iCurpotin).getTitle());
 		    tvTextTitle4.setText(AllData.get(iCurpotin).getTitle2());
		    // The drawable shows whether the item is already a favourite; only a flag of 0 counts
		    // as not.
		    if(playurldb.getIsFav().equals("0"))	    	  
			   ivAddFav.setBackgroundResource(R.drawable.sanzhong081);
		    else
	    	   ivAddFav.setBackgroundResource(R.drawable.sanzhong08);
		    	    	    
	        SwitchPane(Interhead.s_modeteacherDetail);	      
    	}

		    
	   });
	}
	
}


/**
 * Sets the window background to the given drawable resource, which is how each pane gets its own
 * backdrop.
 */
private void switchBk(int id)
{
	
	   Resources res = getResources();
       Drawable drawable= res.getDrawable(id);
       getWindow().setBackgroundDrawable(drawable);
	
}

private void SetFirstPage(int iState)
{
	// The picture button is hidden on every call, whatever iState is.
	btsynpic2.setVisibility(View.INVISIBLE);
	lvSecondeListView.setVisibility(iState);	   	    
}

private void SetSecondPage(int iState)
{
	tvTitle2.setVisibility(iState);
	lvThirdListView.setVisibility(iState);
}

private void SetDetailPage(int iState)
{
	textScroll.setVisibility(iState);
	tvTextTitle3.setVisibility(iState);
	tvTextTitle4.setVisibility(iState);
	ivteacherImage.setVisibility(iState);
	ivAddFav.setVisibility(iState);
}

/**
 * Shows one pane, or none for s_modeNone, and records the choice in iCurPane; an unknown value
 * leaves the views unchanged but still overwrites iCurPane.
 */
private void SwitchPane(int iPane)
{
    iCurPane = iPane;
    switch(iCurPane)
    {
    case Interhead.s_modeNone://一开始默认切换到
      switchBk(R.drawable.bg07);
	  SetFirstPage(View.INVISIBLE);
      SetSecondPage(View.INVISIBLE);
	  SetDetailPage(View.INVISIBLE);
      break;
    case Interhead.s_modeteacherFirst://切换到一级列表
      switchBk(R.drawable.bg07);
	  SetFirstPage(View.VISIBLE);
      SetSecondPage(View.INVISIBLE);
	  SetDetailPage(View.INVISIBLE);
      break;
    case Interhead.s_modeteacherSecond:
      switchBk(R.drawable.bg03);
	  SetFirstPage(View.INVISIBLE);
      SetSecondPage(View.VISIBLE);
	  SetDetailPage(View.INVISIBLE);
      break;
    case Interhead.s_modeteacherDetail:
      switchBk(R.drawable.bg02);
	  SetFirstPage(View.INVISIBLE);
      SetSecondPage(View.INVISIBLE);
	  SetDetailPage(View.VISIBLE);
	  break;
    default:
      break;  
    }
}

/**
 * Builds the category adapter from AllDetailData and shows the first pane; getsubAdapter never
 * returns null, so the adapter is always set.
 */
private void loadFirstPage()
{
	SimpleAdapter tmp = getsubAdapter();
	if(tmp !=null)
	{
		lvSecondeListView.setAdapter(tmp);
	}
	SwitchPane(Interhead.s_modeteacherFirst);
}
//////////////////////////////////////////

/** 切换到次级*/
class CSecondItemClickListener implements AdapterView.OnItemClickListener
{
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
    {	    	
	    // position indexes AllDetailData directly because the category rows are built from it in
	    // the same order.
	    tvTitle2.setText(AllDetailData.get(position).getStrTitle());
	    Load(AllDetailData.get(position).getStrId());
    }
}

  
  /**
   * Rebuilds m_subMap from AllDetailData and wraps it in a new adapter on the listsubitem4 layout;
   * a null AllDetailData gives an empty list.
   */
  private SimpleAdapter getsubAdapter()
  {	 
  	  if(m_subMap==null)
  	  {
  		m_subMap =new ArrayList<HashMap<String, Object>>();
  	  }
  	  else
  	  {
  		m_subMap.clear();                		
  	  }		  
  	  
	  getMainData(2);
       
      System.out.println("m_subMap:"+m_subMap.size());
      
      sublistAdapter = new SimpleAdapter(this,
                                         m_subMap,
                                         R.layout.listsubitem4,
                                         new String []{"ItemImage","ItemText"},
                                         new int[] {R.id.griditemimage, R.id.griditemtext});
      
      
    return(sublistAdapter);
    
  } 
  
  /**
   * Adds one row per category, all with the same icon; iType 2 routes them to m_subMap.
   */
  private void getMainData(int iType)
  {
	if(AllDetailData!=null)
	{
		for(int i=0;i<AllDetailData.size();i++)
		{
		   AddMap(R.drawable.sanzhong092,AllDetailData.get(i).getStrTitle(),iType);
		}

	}
  }
  
  /**
   * Appends one row to m_subMap for iType 2 or to m_thirdmap for iType 3; any other type builds
   * the map and drops it.
   */
  private void AddMap(int picid,String text,int iType)
  {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("ItemImage", picid);
      map.put("ItemText", text);
      if(iType==2)
      m_subMap.add(map);
      else if(iType==3)
      m_thirdmap.add(map);
  }
    
  /**
   * Like getsubAdapter but for AllData rows on the listsubitem2 layout; the rows list is cleared
   * in place so thirdAdapter and the refresh paths share one list.
   */
  private SimpleAdapter getThirdAdapter()
  {	 
  	  if(m_thirdmap==null)
  	  {
  		m_thirdmap =new ArrayList<HashMap<String, Object>>();
  	  }
  	  else
  	  {
  		m_thirdmap.clear();                		
  	  }		  
  	  getAllData(3);
      thirdAdapter = new SimpleAdapter(this,
                                         m_thirdmap,
                                         R.layout.listsubitem2,
                                         new String []{"ItemImage","ItemText"},
                                         new int[] {R.id.griditemimage, R.id.griditemtext});
      
      
    return(thirdAdapter);
    
  } 
  
/** 显示等待对话框*/
public void ShowWaitDialog(String strMsg)
{
	// A new dialog is created on each call and stored in mypDialog for closeWaitDialog to dismiss;
	// the user cannot cancel it, so it stays up until closeWaitDialog runs.
	mypDialog = new ProgressDialog(this);
	mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	mypDialog.setMessage(strMsg);
	mypDialog.setCancelable(false);
	mypDialog.show();                
}

/** 关闭等待对话框*/
public void closeWaitDialog()
{            
        // With no dialog open, as after Load, this only resets the field.
        if(mypDialog!=null)
        	mypDialog.dismiss();
    	mypDialog=null;	
}

/** 终止 */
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
public boolean onKeyDown(int keyCode, KeyEvent event)
{         
        // The back key is consumed when Back moved between panes; otherwise the default handling
        // runs, which finishes the activity.
        boolean bReturn=false;
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
        	if(Back())
        	{
        		bReturn=true;
        	}
        	else
        		bReturn = super.onKeyDown(keyCode, event);
        	break;      
        default:
        	bReturn = super.onKeyDown(keyCode, event);
        	break;
        }
        
        return bReturn;
}
/** 返回*/
private boolean Back()
{
	// Returns true when it handled the key itself: the first pane opens the home activity and
	// finishes this one, the second goes back to the first, and the detail pane goes back to the
	// second; with no pane shown it returns false.
	boolean bReturn=true;
	switch(iCurPane)
	{
	case Interhead.s_modeteacherFirst:
        Intent it = new Intent(getApplicationContext(),homeActivity.class);        
        startActivity(it);
        finish();	
        break;
    case Interhead.s_modeteacherSecond:
    	SwitchPane(Interhead.s_modeteacherFirst);
    	break;
    case Interhead.s_modeteacherDetail:
    	SwitchPane(Interhead.s_modeteacherSecond);
    	break;
    default:
    	bReturn=false;
    	break;
	
	}
	
	return bReturn;
 
}
////////////////////////////////////////////////////////////////////////////////////////////
  
  class BackClickListener implements View.OnClickListener
  {
      public void onClick(View v)
      {
          // The result is ignored, so with no pane shown the header back button does nothing.
          Back();
      }
  }
  
  
  
  class ButtonClick1 implements  View.OnClickListener
  {
  
  	public void onClick(View v)
  	{
  	     SwitchPane(Interhead.s_modeteacherSecond);
  	}
  }
  
  
  class FavClickListener implements View.OnClickListener
  {
	  public void onClick(View view)
	  {
	      // Opens the favourites activity and finishes this one, so it is removed from the back
	      // stack.
	      Intent it = new Intent(getApplicationContext(),favActivity.class);
          startActivity(it);
          finish();	        
	  }
  }
// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

/**
 * 刷新监听类
 * 
 */
class RefreshListener implements MyListView.OnRefreshListener
{
	/**
	 * Marks a refresh as running, which blocks footer clicks, then fetches the previous page.
	 */
	public void onRefresh() 
	{
		bSynListDeal =true;
		new RequestData(Interhead.s_modeListUP).start();
	}
	
}/**
 * 刷新数据
 * 
 */
class RequestData extends Thread
{
	/**
	 * Which request to make; it is also sent back as arg1 so the handler picks the matching
	 * rebuild step.
	 */
	private int state;
	public RequestData(int state)
	{
		this.state = state;
	}
	public void run()
	{
		try
		{
			switch(state)
			{
			case Interhead.s_modeListUP:// 刷新数据
			{
					
					// Pull-to-refresh goes one page back, e.g. from page 3 to page 2; on page 1
					// the value drops to 0, nothing is fetched, and the message below still
					// rebuilds the rows from the unchanged AllData and ends the refresh.
					long lcurPage = curPage.getCurpage();
					lcurPage -= 1;
					if(lcurPage >= 1)
					{		
						String param=Mainparam+"&pageNum="+lcurPage;
		  	      		  
			  		    String xml=getXMLContent(Interhead.s_ContentLink,param);
			  	      	System.out.println(Interhead.s_ContentLink+":"+param);
			  	      	
			  	      	if(AllData ==null)
			  		    {
			        	       AllData =new ArrayList<BaseData>();
			  		    }
			  		    else
			  		    {
			        	       AllData.clear();                		
			  		    }
			  	      	
			  	      	AllData=parseBase(xml);
				  		System.out.println("AllData:"+AllData.size());
					}
			}
			break;
			case Interhead.s_modeListDOWN:// 加载更多
			{
				System.out.println("bbbbbbb");				
				long lcurPage = curPage.getCurpage();
				// Load-more goes one page forward, e.g. page 2 of 3 fetches page 3; past the last
				// page nothing is fetched and the dialog is closed here.
				lcurPage += 1;
				System.out.println("lcurPage:"+lcurPage);
				System.out.println("Totalpage:"+curPage.getTotalpage()); 
				
				if(lcurPage <= curPage.getTotalpage())
				{
					String param=Mainparam+"&pageNum="+lcurPage;
	  	      		  
		  		    String xml=getXMLContent(Interhead.s_ContentLink,param);
		  	      	System.out.println(Interhead.s_ContentLink+":"+param);
		  	      	
		  	      	if(AllData ==null)
		  		    {
		        	       AllData =new ArrayList<BaseData>();
		  		    }
		  		    else
		  		    {
		        	       AllData.clear();                		
		  		    }
		  	      	
		  	      	AllData=parseBase(xml);
			  		System.out.println("AllData:"+AllData.size());			  
		  		}
					else
					{
						closeWaitDialog();
						curPage.getTotalpage();
					}				
			}
			break;
			}
			
			// Sent after either branch, so the handler rebuilds the rows and sets markMore again;
			// an exception before this point skips the message and leaves the dialog and flags as
			// they were.
			Message Msg = new Message();
			Msg.what = Interhead.s_modeStopProgress;
			Msg.arg1 = state;
			Msg.arg2 = 0;
			ProcessHandler.sendMessage(Msg);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}

/** 获得 列表下方的*上一页 下一页* 页面视图*/
private View getListViewFooterView(Context context)
{
	// Inflates a new footer on each call and rebinds listimage, text1, text2 and progressBar to
	// it, so hideText acts on the latest footer.
	inflater = LayoutInflater.from(context);
	View view = inflater.inflate(R.layout.listview_footer, null);
	listimage = (ImageView) view.findViewById(R.id.listimage);
	text1 = (TextView) view.findViewById(R.id.listtextView1);
	text2= (TextView) view.findViewById(R.id.listtextView2);
	text2.setVisibility(View.GONE);
	progressBar = (ProgressBar) view.findViewById(R.id.listprogressBar1);
	progressBar.setVisibility(View.GONE);
	view.setOnClickListener(new View.OnClickListener() 
	{
		public void onClick(View v) 
		{

			// A click starts load-more only when no refresh is running and no earlier load-more is
			// pending; markMore is cleared first so quick repeat clicks are dropped.
			if (bSynListDeal == false && markMore == true)
			{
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
 * Toggles the footer between its idle look, text1 alone, and its loading look, text2 with the
 * spinner; it is called once on click and once when the page arrives, so the two calls cancel out.
 */
private void hideText()
{
	if (text1.getVisibility() != View.GONE)
	{
		text1.setVisibility(View.GONE);
		text2.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}
	else
	{
		text1.setVisibility(View.VISIBLE);
		text2.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}
	listimage.setVisibility(View.VISIBLE);
}

/**
 * Adds one row per AllData item with its title and a shared icon; with AllData null no rows are
 * added.
 */
private void getAllData(int iType)
{
	if(AllData!=null)
	{
		for(int i=0;i<AllData.size();i++)
		{
		   AddMap(R.drawable.sanzhong09,AllData.get(i).getTitle(),iType);
		}

	}
}

/**解析返回的*/
private List<BaseData> parseBase(String xmlStr)
    {
      // Parses an item page with ParseBaseDataHandler, which receives bdList and the current
      // curPage; afterwards curPage is replaced by the handler's page, so paging follows the
      // latest reply.
      SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
      List<BaseData> bdList = new ArrayList<BaseData>();
 	  try
 	  {
 		SAXParser saxParser = saxParserFactory.newSAXParser();
 		XMLReader xmlReader = saxParser.getXMLReader();
 		// 不解析外部实体
 		try
 		{
 			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
 			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
 		}
 		catch (SAXException e)
 		{
 			e.printStackTrace();
 		}
 		ParseBaseDataHandler parseDetailDataContentHandler = new ParseBaseDataHandler(bdList,curPage,null);
 		xmlReader.setContentHandler(parseDetailDataContentHandler);
 		xmlReader.parse(new InputSource(new StringReader(xmlStr)));
 		System.out.println("bdList:"+bdList.size());
 		
 		// Skipped when parsing throws, e.g. on an empty reply, so curPage then keeps its previous
 		// values.
 		curPage=parseDetailDataContentHandler.getPage();
 		System.out.println("curPage:"+curPage.getCurpage());
 		System.out.println("totalPage:"+curPage.getTotalpage());
 		
 	  }
 	  catch (Exception e)
 	  {
 		e.printStackTrace();
 	  }
 	 
 	  return bdList;
    }

/**
 * Only items with method 2 are played, using their content as the video URL; all others are
 * ignored.
 */
private void RunProgram(BaseData data)
{
  if(data ==null)
	  return;
  String etype =data.getMethod();
  if(etype.equals("2"))
  {
	String url =data.getContent();
	RunPlayer(url);
  }
}
private void RunPlayer(String url)
{
	System.out.println("url:"+url);
    // Hands the URL to an app that can view mp4 video; startActivity throws if no app can handle
    // it.
    Intent it = new Intent(Intent.ACTION_VIEW);        
    Uri uri =Uri.parse(url);
    it.setDataAndType(uri,"video/mp4");
    startActivity(it);
}

/**
 * Wires the four bottom tabs; each starts its activity and finishes this one, and the first tab
 * restarts this same activity from scratch.
 */
public void getTailTab()
{
	tail1 = (Button)findViewById(R.id.bttail1);
    tail2 = (Button)findViewById(R.id.bttail2);
    tail3 = (Button)findViewById(R.id.bttail3);
    tail4 = (Button)findViewById(R.id.bttail4);
    tail1.setOnClickListener(new View.OnClickListener()
    {
    	public void onClick(View v)
    	{
    		Intent it = new Intent(getApplicationContext(),tabteacherActivity.class);        
            startActivity(it);
            finish();	
    	} 
    });
    tail2.setOnClickListener(new View.OnClickListener()
    {
    	public void onClick(View v)
    	{
    		Intent it = new Intent(getApplicationContext(),tabtikuActivity.class);        
            startActivity(it);
            finish();	
    	} 
    });
    tail3.setOnClickListener(new View.OnClickListener()
    {
    	public void onClick(View v)
    	{
    		Intent it = new Intent(getApplicationContext(),tabDayiActivity.class);        
            startActivity(it);
            finish();	
    	} 
    });
    tail4.setOnClickListener(new View.OnClickListener()
    {
    	public void onClick(View v)
    	{
    		Intent it = new Intent(getApplicationContext(),tabnewsActivity.class);        
            startActivity(it);
            finish();	
    	} 
    });
	
}

}
