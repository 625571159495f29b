/*
 * Shows a paged news list loaded as XML over HTTP, with a detail pane that shows each entry as
 * either a web page or plain text. onCreate wires the views, then Load fetches the first page on a
 * worker thread. Each worker thread ends by posting s_modeStopProgress to ProcessHandler, which
 * closes the wait dialog and reposts the same arg1 as s_modeNextStep so that the list is built or
 * rebuilt on the UI thread. Pull-to-refresh and the list footer start RequestData threads for the
 * previous or next page, and these reuse the same two-message path. The worker threads and the UI
 * share AllData, curPage and m_thirdmap, and the list rows are rebuilt from AllData after each
 * fetch.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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

public class tabnewsActivity extends Activity {
	
    // 定义各组件
    private String strTitle1 = "考试资讯";
    /**
     * Fixed titles that CDetailItemClickListener writes into the detail pane.
     */
    private String strTitle3 = "title3";
    private String strTitle4 = "title4";
    private Button btBack = null;
    private TextView tvTitle = null;
    private Button btFav = null;
    private ImageView newspic = null;
    /**
     * Pull-to-refresh list of news titles; its adapter and listeners are attached only once the
     * first page has arrived, in loadlistview.
     */
    private MyListView lvSecondeListView = null;
    private SimpleAdapter thirdAdapter = null;
    private ScrollView textScroll = null;
    private TextView tvTextContent = null;
    private TextView tvTextTitle3 = null;
    private TextView tvTextTitle4 = null;
    public WebView webview = null;
    private ProgressDialog mypDialog = null;
    private LayoutInflater inflater;
    /**
     * Rows backing thirdAdapter, each with an "ItemImage" and an "ItemText" key. Row i is built
     * from AllData entry i, so the two lists must stay the same length for item clicks to find the
     * right entry.
     */
    private ArrayList<HashMap<String, Object>> m_thirdmap = null;
    /**
     * Entries of the last parsed page. Each fetch replaces the whole list, so it never accumulates
     * pages.
     */
    private List<BaseData> AllData = null; // 基本数据

    /**
     * Pane currently on screen, one of the Interhead mode constants; Back reads it to decide where
     * the back key goes.
     */
    private int iCurPane = 0;

    private Button tail1 = null;
    private Button tail2 = null;
    private Button tail3 = null;
    private Button tail4 = null;

    // 用来防止多次点击刷新、获取更多
    private boolean bSynListDeal = false;

    /**
     * Query string for the news id with method=1; RequestData appends "&pageNum=" to it.
     */
    private String Mainparam = ""; // 主数据查询条件
    /**
     * Current and total page numbers. parseBase replaces it after each parse that does not throw,
     * and RequestData steps from it: refresh asks for page current - 1, more asks for page current
     * + 1.
     */
    private PageData curPage = new PageData(); // 当前页
    private ImageView listimage = null;
    /**
     * "More" footer, inflated in loadlistview; it is added and removed as the last page is reached
     * or left.
     */
    private View FooterView = null; // 更多按钮
    private TextView text1 = null;
    private TextView text2 = null;
    private ProgressBar progressBar;

    // 用来防止多次点击加载更多
    private boolean markMore = true;
    /**
     * Whether FooterView is attached to the list, so that addFooterView and removeFooterView are
     * not called twice.
     */
    private boolean bMoreExist = true;

    // 处理后台线程发来的消息
    private Handler ProcessHandler = new Handler() {

        // First stage of the two-step message path. It closes the wait dialog, then for the
        // initial load (arg1 1), refresh and load-more it reposts the same arg1 and arg2 as
        // s_modeNextStep, so that list work runs in a later handler pass after the dialog is gone.
        // Other arg1 values stop here.
        public void ChangeWaitDialogOpr(Message msg) {
            closeWaitDialog();
            switch (msg.arg1) {
                case 1:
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

        // Second stage: arg1 selects what to rebuild. 1 creates the adapter and listeners, while
        // refresh and load-more refill the existing rows from the freshly parsed AllData and tell
        // the adapter to redraw.
        public void AfterWaitDialogOpr(Message msg) {
            switch (msg.arg1) {
                case 1:
                    loadlistview();
                    break;

                case Interhead.s_modeListUP:
                    // Ends the pull-to-refresh animation before the rows are rebuilt.
                    lvSecondeListView.onRefreshComplete();
                    // Rows are cleared rather than replaced, because thirdAdapter keeps a
                    // reference to this same list object.
                    if (m_thirdmap == null) {
                        m_thirdmap = new ArrayList<HashMap<String, Object>>();
                    } else {
                        m_thirdmap.clear();
                    }

                    getAllData(3);

                    // After a refresh there is an earlier page with more to follow, so the footer
                    // is put back if a previous load-more had removed it.
                    if (!bMoreExist) {
                        lvSecondeListView.addFooterView(FooterView);
                        bMoreExist = true;
                    }
                    markMore = true;
                    thirdAdapter.notifyDataSetChanged();

                    // Refresh is finished, so footer clicks are accepted again.
                    bSynListDeal = false;

                    break;

                case Interhead.s_modeListDOWN:
                    if (m_thirdmap == null) {
                        m_thirdmap = new ArrayList<HashMap<String, Object>>();
                    } else {
                        m_thirdmap.clear();
                    }

                    getAllData(3);

                    // Example: with a total of 4 pages, loading page 4 makes the current page
                    // equal the total, so the footer is dropped because there is nothing more to
                    // fetch.
                    if (curPage.getCurpage() == curPage.getTotalpage()) {
                        // 如果curPage == TotalPage,为了保持界面整洁，把footer删除掉
                        if (bMoreExist) {
                            lvSecondeListView.removeFooterView(FooterView);
                            bMoreExist = false;
                        }
                    }
                    // Toggles the footer back from its loading state, which the click handler
                    // switched on with its own call to hideText.
                    hideText();
                    thirdAdapter.notifyDataSetChanged();
                    markMore = true;
                    break;

                default:
                    break;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // what selects the stage: s_modeStopProgress comes from worker threads, s_modeNextStep
            // only from ChangeWaitDialogOpr.
            switch (msg.what) {
                case Interhead.s_modeStopProgress:
                    ChangeWaitDialogOpr(msg);
                    break;

                case Interhead.s_modeNextStep:
                    AfterWaitDialogOpr(msg);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏所有标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tabnews);
        // init must run before Load, because the handler path that Load triggers uses the views
        // found here.
        init();

        getTailTab();

        // 显示第一屏
        SwitchPane(Interhead.s_modeNone);

        // 读取xml
        Load();
    }

    /**************************************************************************************************
     * @category 初始化变量
     **************************************************************************************************/
    private void init() {

        btBack = (Button) findViewById(R.id.back);
        btBack.setOnClickListener(new BackClickListener());

        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(strTitle1);

        btFav = (Button) findViewById(R.id.fav);
        btFav.setOnClickListener(new FavClickListener());

        // Tapping the banner image opens a fixed address through an ACTION_VIEW intent, which
        // leaves the choice of handling app to the system.
        newspic = (ImageView) findViewById(R.id.newspic);
        newspic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.setAction("android.intent.action.VIEW");

                Uri content_url = Uri.parse("http://news.example:777/ask01");

                intent.setData(content_url);

                startActivity(intent);
            }
        });

        lvSecondeListView = (MyListView) findViewById(R.id.thirdlistview);
        // 筹备通道3显示
        textScroll = (ScrollView) findViewById(R.id.textscroll);
        tvTextContent = (TextView) findViewById(R.id.textconent);
        tvTextTitle3 = (TextView) findViewById(R.id.texttitle3);
        tvTextTitle4 = (TextView) findViewById(R.id.texttitle4);
        webview = (WebView) findViewById(R.id.web);

        // JavaScript is enabled because entry pages with method "1" are shown in this WebView.
        webview.getSettings().setJavaScriptEnabled(true);

        // 设置滚动条
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // 声明WebViewClient对象
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL ourselves keeps followed links inside this
                // WebView instead of handing them to another app.
                loadurl(view, url);
                return true;
            }
        });

        // Touch input on the WebView goes to MulitPointTouchListener, which is given the WebView.
        webview.setOnTouchListener(new MulitPointTouchListener(webview));

    }

    /**
     * Posts the load to the UI thread, so that WebView is touched only from there whichever thread
     * calls this.
     */
    public void loadurl(final WebView view, final String url) {
        runOnUiThread(new Runnable() {
            public void run() {
                view.loadUrl(url);
            }
        });
    }

    /**************************************************************************************************
     * @category 控件监听
     **************************************************************************************************/

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            Back();
        }
    }

    class FavClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Opening favourites finishes this activity, so going back from favourites does not
            // return here.
            Intent it = new Intent(getApplicationContext(), favActivity.class);
            startActivity(it);
            finish();
        }
    }

    /**
     * Fills the detail pane with the fixed titles and placeholder text, then shows it. The list
     * gets its own item listener in loadlistview.
     */
    class CDetailItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

            tvTextTitle3.setText(strTitle3);
            tvTextTitle4.setText(strTitle4);
            tvTextContent.setText("aaaaaaaaa");

            SwitchPane(Interhead.s_modenewsDetail);
        }

    }

    /********************************************************************************************
     * @category背景切换
     * @param id --背景图片资源地址
     ********************************************************************************************/
    private void switchBk(int id) {
        // Each pane has its own window background, set through this.
        Resources res = getResources();
        Drawable drawable = res.getDrawable(id);
        getWindow().setBackgroundDrawable(drawable);
    }

    /***************************************************************************************************
     * @category 第一屏各分块显隐
     **************************************************************************************************/
    private void SetFirstPage(int iState) {
        // The banner image is hidden whatever iState is passed.
        newspic.setVisibility(View.INVISIBLE);
        lvSecondeListView.setVisibility(iState);
    }

    /***************************************************************************************************
     * @category 第二屏各分块显隐
     **************************************************************************************************/
    private void SetDetailPage(int iState) {
        textScroll.setVisibility(iState);
        tvTextContent.setVisibility(iState);
        tvTextTitle3.setVisibility(iState);
        tvTextTitle4.setVisibility(iState);
        // The WebView follows the detail pane's visibility, so text entries hide it again after
        // switching (see RunProgram).
        webview.setVisibility(iState);

    }

    /********************************************************************************************
     * @category 屏幕切换
     * @param iPane --0初始图片
     *            --1引导页面
     *            --3 筹备内容测试
     ********************************************************************************************/
    private void SwitchPane(int iPane) {
        // Recorded before switching, so that Back sees the new pane even for values that match no
        // case and leave the views as they are.
        iCurPane = iPane;

        switch (iCurPane) {
            // Initial state while the first page loads: both panes are hidden.
            case Interhead.s_modeNone:
                switchBk(R.drawable.bg07);
                SetFirstPage(View.INVISIBLE);
                SetDetailPage(View.INVISIBLE);
                break;

            case Interhead.s_modenewsFirst:
                switchBk(R.drawable.bg04);
                SetFirstPage(View.VISIBLE);
                SetDetailPage(View.INVISIBLE);
                break;

            case Interhead.s_modenewsDetail:
                switchBk(R.drawable.bg03);
                SetFirstPage(View.INVISIBLE);
                SetDetailPage(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /********************************************************************************************
     * @category 获取数据
     ********************************************************************************************/
    private void Load() {
        // The first load does not send pageNum, and the page number is then taken from the parsed
        // reply.
        Mainparam = "id="+Interhead.s_news+"&method=1";

        new Thread() {
            public void run() {
                String param = "";

                // Runs the network call and parsing off the UI thread; the views are touched only
                // after the handler receives the message below.
                String xml = getXMLContent(Interhead.s_ContentLink, Mainparam);
                System.out.println(Interhead.s_HomeLink + ":" + param);

                if (AllData == null) {
                    AllData = new ArrayList<BaseData>();
                } else {
                    AllData.clear();
                }

                // The list cleared above is replaced by the parse result, so AllData ends up as a
                // new list either way.
                AllData = parseBase(xml);

                System.out.println("AllData:" + AllData.size());

                Message Msg = new Message();
                Msg.what = Interhead.s_modeStopProgress;
                // arg1 1 marks the initial load, which makes AfterWaitDialogOpr call loadlistview.
                Msg.arg1 = 1;
                Msg.arg2 = 0;
                ProcessHandler.sendMessage(Msg);
            }
        }.start();

    }

    /**************************************************************************************
     * @category 解析主类,自定义解析器解析xml
     **************************************************************************************/
    private List<BaseData> parseBase(String xmlStr) {

        // 获得SAXParserFactory实例
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();

        // 将xml读入
        XMLReader xmlReader = null;
        List<BaseData> bdList = new ArrayList<BaseData>();

        try {
            // External general and parameter entities are turned off so that the XML cannot pull
            // in outside content. A parser that lacks these features still parses, with its
            // defaults.
            xmlReader = saxParserFactory.newSAXParser().getXMLReader();
            // 不解析外部实体
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            // 创建要处理主类数据的相应对象
            ParseBaseDataHandler parseDetailDataContentHandler = new ParseBaseDataHandler(bdList, curPage,
                    null);

            // 开始运行分析
            xmlReader.setContentHandler(parseDetailDataContentHandler);
            // ParseBaseDataHandler adds the parsed entries to bdList and tracks the page counters,
            // which are read back from it after the parse.
            xmlReader.parse(new InputSource(new StringReader(xmlStr)));
            System.out.println("bdList:" + bdList.size());
            // This line is reached only when parse returns normally, so a failed parse leaves
            // curPage unchanged and returns the entries gathered before the failure, possibly
            // none.
            curPage = parseDetailDataContentHandler.getPage();
            System.out.println("curPage:" + curPage.getCurpage());
            System.out.println("totalPage:" + curPage.getTotalpage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bdList;
    }

    private String getXMLContent(String url, String param) {
        // On IOException the empty string is returned and the caller gets no exception; the trace
        // is only printed.
        String xml = "";

        HttpConnectClient httpConnect = new HttpConnectClient();
        try {
            xml = httpConnect.readContentFromGet(url, param);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return xml;
    }

    private void loadlistview() {
        // Builds the rows and the adapter from AllData, which the initial load has just filled.
        SimpleAdapter tmp = getThirdAdapter();

        if (tmp != null) {
            lvSecondeListView.setAdapter(tmp);
            FooterView = getListViewFooterView(this);

            // Example: with current page 1 of 3 the footer is added; with a single page (1 of 1)
            // it is not.
            if (curPage.getCurpage() < curPage.getTotalpage()) {
                // 只要没到最末页，就使用footer个按钮，不用考虑curpage==地一页
                lvSecondeListView.addFooterView(FooterView);
                bMoreExist = true;
            }

            lvSecondeListView.setonRefreshListener(new MyListView.OnRefreshListener() {

                public void onRefresh() {
                    // Marks refresh in progress so that footer clicks are ignored until the ListUP
                    // result is handled.
                    bSynListDeal = true;
                    new RequestData(Interhead.s_modeListUP).start();
                }
            });

            lvSecondeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Positions are shifted down by one, so a click at position 1 opens the first
                    // row and the first AllData entry.
                    int iCurpotin = arg2 - 1;
                    System.out.println(m_thirdmap.get(iCurpotin).toString());
                    System.out.println(m_thirdmap.get(iCurpotin).toString());
                    RunProgram(AllData.get(iCurpotin));
                }
            });

        }
        bMoreExist = true;
        // The list pane becomes visible only now, once the first page is ready.
        SwitchPane(Interhead.s_modenewsFirst);
    }

    /********************************************************************************************
     * @category 获取列表数据方法
     ********************************************************************************************/

    private SimpleAdapter getThirdAdapter() {
        // 生成动态数组，并且转载数据
        if (m_thirdmap == null) {
            m_thirdmap = new ArrayList<HashMap<String, Object>>();
        } else {
            m_thirdmap.clear();
        }

        // The argument is passed through to AddMap, which does not use it.
        getAllData(3);

        // 生成适配的Adapter
        thirdAdapter = new SimpleAdapter(this, m_thirdmap, R.layout.listsubitem, new String[] {
                "ItemImage", "ItemText" }, new int[] { R.id.griditemimage, R.id.griditemtext });
        return thirdAdapter;
    }

    /**
     * Adds one row per AllData entry, in order, each with the same icon; a null AllData adds
     * nothing.
     */
    private void getAllData(int iType) {
        if (AllData != null) {
            for (int i = 0; i < AllData.size(); i++) {
                AddMap(R.drawable.sanzhong091, AllData.get(i).getTitle(), iType);

            }
        }
    }

    /**************************************************************************************************
     * @category 程序退出时候收尾工作
     **************************************************************************************************/
    @Override
    protected void onDestroy() {
        System.out.println("1");
        super.onDestroy();
    }

    /***************************************************************************************************
     * @category 显示等待dialog
     **************************************************************************************************/
    public void ShowWaitDialog(String strMsg) {
        // A new non-cancelable spinner is created on each call. The reference is kept so that
        // closeWaitDialog can dismiss it.
        mypDialog = new ProgressDialog(this);
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
        mypDialog.setMessage(strMsg);
        mypDialog.setCancelable(false);
        mypDialog.show();
    }

    /***************************************************************************************************
     * @category 叉掉dialog
     **************************************************************************************************/
    public void closeWaitDialog() {
        // Closing twice is harmless: after the first call the reference is null and dismiss is
        // skipped.
        if (mypDialog != null) {
            mypDialog.dismiss();
        }

        mypDialog = null;
    }

    /***************************************************************************************************
     * @category 把现有程序撤底关闭
     **************************************************************************************************/
    public void StopAll() {
        // Dismisses the dialog before finishing, so that no dialog outlives the activity.
        release();
        finish();
    }

    public void release() {
        closeWaitDialog(); // 关闭dialog
    }

    /******************************************************************************************
     * @category 按键侦听
     ******************************************************************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If Back returns true the key is consumed. If it returns false the back case falls
        // through into default, so the system handles the key.
        boolean result = false;

        switch (keyCode) {
            // 返回键：Back()未处理时交给系统
            case KeyEvent.KEYCODE_BACK:
                if (Back()) {
                    result = true;
                    break;
                }
            default:
                result = super.onKeyDown(keyCode, event);
                break;

        }
        return result;
    }

    /**
     * Returns whether the key was handled: the list pane returns to the home activity and finishes
     * this one, and the detail pane returns to the list. In the initial pane it returns false.
     */
    private boolean Back() {
        boolean bResult = true;
        switch (iCurPane) {
            case Interhead.s_modenewsFirst:

                Intent it = new Intent(getApplicationContext(), homeActivity.class);
                startActivity(it);
                finish();

                break;

            case Interhead.s_modenewsDetail:
                SwitchPane(Interhead.s_modenewsFirst);
                break;

            default:
                bResult = false;
                break;
        }
        return bResult;
    }

    /**
     * Bottom tab bar: each button starts its activity and finishes this one, so tabs do not stack.
     * The fourth button restarts this same activity, which reloads it from scratch.
     */
    public void getTailTab() {
        tail1 = (Button) findViewById(R.id.bttail1);
        tail2 = (Button) findViewById(R.id.bttail2);
        tail3 = (Button) findViewById(R.id.bttail3);
        tail4 = (Button) findViewById(R.id.bttail4);

        tail1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent it = new Intent(getApplicationContext(), tabteacherActivity.class);
                startActivity(it);
                finish();

            }
        });
        tail2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent it = new Intent(getApplicationContext(), tabtikuActivity.class);
                startActivity(it);
                finish();

            }
        });

        tail3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent it = new Intent(getApplicationContext(), tabDayiActivity.class);
                startActivity(it);
                finish();

            }
        });

        tail4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent it = new Intent(getApplicationContext(), tabnewsActivity.class);
                startActivity(it);
                finish();

            }
        });
    }

    /**
     * iType is ignored; rows differ only by their text.
     */
    private void AddMap(int picid, String text, int iType) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("ItemImage", picid);
        map.put("ItemText", text);
        m_thirdmap.add(map);

    }

    /********************************************************************************************
     * @category 列表类方法
     ********************************************************************************************/
    private View getListViewFooterView(Context context) {
        // The footer is inflated without a parent, so that the list view can take it as a footer
        // view.
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.listview_footer, null);

        listimage = (ImageView) view.findViewById(R.id.listimage);
        text1 = (TextView) view.findViewById(R.id.listtextView1);
        text2 = (TextView) view.findViewById(R.id.listtextView2);
        // At rest the footer shows text1 and the image; text2 and the spinner appear only while
        // loading (see hideText).
        text2.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.listprogressBar1);
        progressBar.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Clicks are ignored while a refresh or a load-more is already running, so only
                // one page request is in flight from the footer at a time.
                if (!bSynListDeal) {
                    // 先判断是否正在下载
                    if (markMore) {
                        // markMore在获取更多数据期间为false，处理完消息后还原为true
                        markMore = false;
                        // 隐藏按钮，显示“获取数据,请稍候...”提示
                        hideText();
                        // 为了避免用户多次点击加载更多，没有加载结束就出现waitdialog
                        ShowWaitDialog("获取数据,请稍候...");
                        new RequestData(Interhead.s_modeListDOWN).start();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Worker thread that fetches one page. state is an Interhead list mode: ListUP asks for the
     * previous page and ListDOWN for the next. It always ends by posting state back through
     * ProcessHandler, so the UI is rebuilt even when no fetch was needed.
     */
    class RequestData extends Thread {
        private int state;

        public RequestData(int state) {
            this.state = state;
        }

        public void run() {
            try {
                // state--10刷新列表：请求的页面=curpage-1
                // --11获取更多：请求的页面=curpage+1
                switch (state) {
                    // 刷新列表
                    case Interhead.s_modeListUP: {
                        long lcurPage = curPage.getCurpage();
                        // Example: on page 3 a refresh asks for page 2. On page 1 lcurPage becomes
                        // 0, nothing is fetched and the list is rebuilt from the current data.
                        lcurPage--;

                        if (lcurPage >= 1) {
                            Mainparam = "id="+Interhead.s_news+"&method=1";
                            String param = Mainparam + "&pageNum=" + lcurPage;

                            String xml = getXMLContent(Interhead.s_ContentLink, param);
                            System.out.println(Interhead.s_ContentLink + ":" + param);

                            if (AllData == null) {
                                AllData = new ArrayList<BaseData>();
                            } else {
                                AllData.clear();
                            }

                            AllData = parseBase(xml);

                            System.out.println("AllData:" + AllData.size());
                        }
                        break;
                    }

                    // 获取更多news
                    case Interhead.s_modeListDOWN: {
                        System.out.println("bbbbbbb");

                        long lcurPage = curPage.getCurpage();
                        // Example: on page 2 of 5 this asks for page 3; on page 5 of 5 it goes to
                        // the else branch.
                        lcurPage++;

                        System.out.println("lcurPage:" + lcurPage);
                        System.out.println("Totalpage:" + curPage.getTotalpage());
                        if (lcurPage <= curPage.getTotalpage()) {
                            Mainparam = "id="+Interhead.s_news+"&method=1";
                            String param = Mainparam + "&pageNum=" + lcurPage;

                            String xml = getXMLContent(Interhead.s_ContentLink, param);
                            System.out.println(Interhead.s_ContentLink + ":" + param);

                            if (AllData == null) {
                                AllData = new ArrayList<BaseData>();
                            } else {
                                AllData.clear();
                            }

                            AllData = parseBase(xml);

                            System.out.println("AllData:" + AllData.size());
                        } else {
                            // 碰到当前页数==总页数,不必去获取数据,但又得关闭程的waitdialog
                            closeWaitDialog();

                            curPage.getTotalpage();
                        }
                        break;
                    }

                    default:
                        break;
                }

                // Posted in both branches so that markMore is reset and the footer text is
                // restored, whether or not data changed.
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
     * Toggles the footer between its loading state (spinner and text2) and its rest state (text1),
     * based on whether text1 is currently shown. Calls must come in pairs for the footer to return
     * to rest.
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

    /****************************************************************************
     * @category webview测试
     ****************************************************************************/
    private void RunProgram(BaseData baseData) {
        if (baseData != null) {
            // Method "1" treats the content as a URL and appends the stored tel and pwd as query
            // parameters before loading it in the WebView.
            if (baseData.getMethod().equals("1")) {

                String url = baseData.getContent() + "&tell=" + Interhead.s_tel + "&pwd=" + Interhead.s_pwd;

                loadurl(webview, url);
                SwitchPane(Interhead.s_modenewsDetail);
            }

            // Method "3" shows title, second title and content as text. The WebView is hidden
            // after SwitchPane, because SwitchPane makes it visible together with the rest of the
            // detail pane.
            if (baseData.getMethod().equals("3")) {

                tvTextTitle3.setText(baseData.getTitle());
                tvTextTitle4.setText(baseData.getTitle2());
                tvTextContent.setText(baseData.getContent());

                SwitchPane(Interhead.s_modenewsDetail);
                webview.setVisibility(View.INVISIBLE);
            }
        }
    }
}
