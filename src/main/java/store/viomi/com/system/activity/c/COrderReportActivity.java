/*
 * Lists orders in pages of 50 and loads more as the user scrolls. The first page goes through
 * loadFirstList (messages 8/9) and later pages through loadList (messages 0/1). Both feed
 * parseJSON, which appends rows to datalist and advances currentPage. The first successful parse
 * builds the adapter in setView, and later ones only notify it. A filter screen returns begin and
 * end times through onActivityResult, which resets paging and reloads. Tapping a row opens
 * COrderDetailActivity for that order.
 */
package store.viomi.com.system.activity.c;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.activity.OrderSelectActivity;
import store.viomi.com.system.adapter.OrderReportAdapter;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.OrderData;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

@ContentView(R.layout.activity_c_order_report)
public class COrderReportActivity extends BaseActivity {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.loading)
    private RelativeLayout loading;
    @ViewInject(R.id.select)
    private ImageView select;
    @ViewInject(R.id.orderlist)
    private ListView orderlist;
    @ViewInject(R.id.nodata_layout)
    private RelativeLayout nodata_layout;
    @ViewInject(R.id.order_count)
    private TextView order_count;
    @ViewInject(R.id.select_again)
    private TextView select_again;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;
    /**
     * Both are written by onScroll. They drive the load-more check and the position restored after
     * a page is appended.
     */
    private int visibleLastIndex = 0;
    private int visibleItemCount = 0;
    /**
     * The next page to request, counted from 1. It advances only on an accepted reply, so a failed
     * request asks for the same page again.
     */
    private int currentPage = 1;
    private int pageSize = 50;
    private int totalPageNum;
    private int totalCount;
    /**
     * Empty until the filter screen returns values, so the first load is sent with blank time
     * bounds.
     */
    private String beginTime = "";
    private String endTime = "";
    /**
     * isFirsrPage stays true until setView builds the adapter. isFirsrRequest turns false once any
     * page brings rows, and nothing here sets it back.
     */
    private boolean isFirsrPage = true;
    private boolean isFirsrRequest = true;
    private OrderReportAdapter adapter;
    private List<OrderData> datalist;


    @Override
    protected void init() {
        datalist=new ArrayList<>();

        loadFirstList();
    }

    /**
     * Sends the same parameters as loadList. Only the message codes differ, so a failed first page
     * shows the reconnect layout instead of a hint.
     */
    private void loadFirstList() {
        RequestParams params= RequstUtils.getHasTokenInstance("https://s.store.example/services/orders/info/queryOrderProfitList.json");
        params.addBodyParameter("pageNum",currentPage+"");
        params.addBodyParameter("pageSize",pageSize+"");
        params.addBodyParameter("beginTime",beginTime);
        params.addBodyParameter("endTime",endTime);
        params.addBodyParameter("channelId","");
        params.addBodyParameter("payStatus","");
        params.addBodyParameter("orderCode","");
        loading();
        RequstUtils.getRquest(params,mhandler,8,9);
    }

    private void loadList() {
        RequestParams params= RequstUtils.getHasTokenInstance("https://s.store.example/services/orders/info/queryOrderProfitList.json");
        params.addBodyParameter("pageNum",currentPage+"");
        params.addBodyParameter("pageSize",pageSize+"");
        params.addBodyParameter("beginTime",beginTime);
        params.addBodyParameter("endTime",endTime);
        params.addBodyParameter("channelId","");
        params.addBodyParameter("payStatus","");
        params.addBodyParameter("orderCode","");
        loading();
        RequstUtils.getRquest(params,mhandler,0,1);
    }

    /**
     * Messages 8/9 answer loadFirstList and 0/1 answer loadList. Each success path parses the
     * body, and each failure path hides the loading overlay.
     */
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what){
               case 8:
                   loadingfinish();
                   reconnect_layout.setVisibility(View.GONE);
                   String firstPage=(String)msg.obj;
                   LogUtil.mlog("mimemex",firstPage);
                   parseJSON(firstPage);
                   break;
               case 9:
                   loadingfinish();
                   reconnect_layout.setVisibility(View.VISIBLE);
                   break;

               case 0:
                   loadingfinish();
                   String result=(String)msg.obj;
                   LogUtil.mlog("mimemex",result);
                   parseJSON(result);

                   break;
               case 1:
                   loadingfinish();
                   // A failed later page keeps the rows already shown and only shows the error
                   // hint. The next scroll to the bottom retries it.
                   ResponseCode.onErrorHint(msg.obj);
                   break;
           }
        }
    };

    private void parseJSON(String result) {
        try {
            JSONObject object=new JSONObject(result);
            String code=JsonUitls.getString(object,"code");
            String desc=JsonUitls.getString(object,"desc");

            if(ResponseCode.isSuccess(code,desc)){
                // The counter moves on as soon as the reply is accepted, before any row is read.
                currentPage++;
                JSONObject jb=JsonUitls.getJSONObject(object,"result");
                JSONArray ja=JsonUitls.getJSONArray(jb,"list");
                // An empty first page shows the no-data layout and returns before setView, so
                // isFirsrPage stays true. The "select again" link appears only if rows were loaded
                // at some point earlier.
                if(isFirsrPage&&ja.length()==0){
                    nodata_layout.setVisibility(View.VISIBLE);
                    if(isFirsrRequest) {
                        select_again.setVisibility(View.GONE);
                    }else{
                        select_again.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                nodata_layout.setVisibility(View.GONE);
                isFirsrRequest=false;
                 for(int i=0;i<ja.length();i++){
                     JSONObject idata=ja.getJSONObject(i);
                     String ordercode=JsonUitls.getString(idata,"orderCode");
                     String paytype=JsonUitls.getString(idata,"payTypeDesc");
                     String paystatus=JsonUitls.getString(idata,"dealPhaseDesc");
                     String paymentPrice=JsonUitls.getString(idata,"paymentPrice");
                     long time=idata.getLong("createdTime");
                     SimpleDateFormat dd=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     String tt=dd.format(new Date(time));

                     datalist.add(new OrderData(ordercode,paytype,paystatus,tt,paymentPrice));
                 }
                // Totals are read only from the first page and are kept for the later load-more
                // checks.
                if(isFirsrPage) {
                    totalCount = jb.getInt("totalCount");
                    totalPageNum = jb.getInt("totalPageNum");
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after any outcome, including a non-success reply or a JSONException, except
        // the early return for an empty first page. On the first page it builds the adapter over
        // whatever datalist now holds.
        if(isFirsrPage){
            setView();
        }else {
            adapter.notifyDataSetChanged();
            // Scrolls back near the old position. If rows 40–49 were visible, 49 − 10 + 2 = 41, so
            // row 41 goes to the top, one below the previous first row.
            orderlist.setSelection(visibleLastIndex - visibleItemCount + 2);
        }

    }

    private void setView() {
        // Clearing the flag here switches later replies to the notify branch of parseJSON.
        isFirsrPage=false;
        order_count.setText(totalCount+"");
        adapter=new OrderReportAdapter(datalist,this);
        orderlist.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(COrderReportActivity.this,OrderSelectActivity.class);
                startActivityForResult(i,REQUSTCODE);
            }
        });

        select_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(COrderReportActivity.this,OrderSelectActivity.class);
                startActivityForResult(i,REQUSTCODE);
            }
        });
        orderlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A further page loads only when scrolling stops with the last row visible, pages
                // remain and the overlay shows no request in progress. With totalPageNum 3,
                // currentPage is 3 after two pages, so one more fetch runs. After that it is 4 and
                // loading stops.
                int itemsLastIndex = adapter.getCount() - 1;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == itemsLastIndex && currentPage<=totalPageNum
                        && loading.getVisibility() != View.VISIBLE) {
                    loadmore();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                COrderReportActivity.this.visibleItemCount = visibleItemCount;
                // The index of the last visible row, for example first 40 + 10 visible − 1 = 49.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

            }
        });

        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(COrderReportActivity.this,COrderDetailActivity.class);
                // The row id is used as the index into datalist to find the order code passed on.
                intent.putExtra("ordercode",datalist.get((int)id).getOrderCode());
                startActivity(intent);
            }
        });

        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the first-page request with the current page number and time bounds.
                loadFirstList();
            }
        });
    }

    private void loadmore() {
        loadList();
    }
    /**
     * REQUSTCODE marks the filter launch, and RESULTCODE is the code the filter screen must return
     * for its times to apply.
     */
    private final int REQUSTCODE = 1005;
    private final int RESULTCODE = 1006;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Any other result, such as backing out of the filter screen,
        // leaves the list and its filter unchanged.
        if(requestCode==REQUSTCODE&&resultCode==RESULTCODE){
             beginTime=data.getStringExtra("starttime");
            endTime=data.getStringExtra("endtime");
            // Paging state is reset before the reload. The list is emptied and the old adapter
            // told, so no old row stays on show; since isFirsrPage is true, setView then builds a
            // fresh adapter over it.
            visibleLastIndex = 0;
            visibleItemCount = 0;
            currentPage = 1;
            isFirsrPage = true;
            datalist.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            loadFirstList();
        }



    }

    @Override
    protected void loading() {
        // The overlay's visibility also acts as the in-progress flag for the load-more check.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading.setVisibility(View.GONE);
    }
}
