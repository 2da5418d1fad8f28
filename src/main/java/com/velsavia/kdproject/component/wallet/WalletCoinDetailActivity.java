/*
 * Shows one coin's wallet detail: its balance, an approximate money value, a line chart of amounts
 * over time and a paged list of records. onCreate must bind views, then attach the adapter, then
 * listeners, and only then start the requests, because the request callbacks use mAdapter and
 * smartRefreshLayout. loadData fires the curve request and the first record page in parallel, and
 * neither waits for the other. The cash-out button chains three steps: check the balance, fetch
 * the bound addresses, then submit the withdrawal request. The page field and the records list are
 * shared by the initial load, pull-to-refresh and load-more.
 */
package com.velsavia.kdproject.component.wallet;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.custom.MyFooterView;
import com.velsavia.kdproject.custom.MyHeaderView;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.NumUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个货币详细信息界面
 */
public class WalletCoinDetailActivity extends BaseActivity {

	private ImageButton ib_back;
	private TextView tv_title;
	private TextView tv_count;
	private TextView tv_money;
	private View view_cash;
	private SmartRefreshLayout smartRefreshLayout;
	private ListView mListView;

	private LineChart lineChart;
	private XAxis xAxis;
	private YAxis leftYAxis;
	private YAxis rightYaxis;
	private Legend legend;
	private LimitLine limitLine;
	private WalletRecordAdapter mAdapter;
	private ImageView iv_default;
	

	/**
	 * Filled from the Intent extras in initView and sent as cId, cName and price; title must be
	 * non-null, because checkWalletAdress lower-cases it.
	 */
	private String id;
	private String title;
	private String price;
	/**
	 * Stays null until the curve request succeeds, so the cash-out click does nothing and the
	 * right axis shows raw values until then.
	 */
	private WalletCoinCurveBean mData;
	/**
	 * Holds the next page to request; initRecordData bumps it after every successful page, and
	 * refresh puts it back to 1.
	 */
	private int page =1;
	/**
	 * The adapter holds this same list, so it is changed in place and then notifyDataSetChanged is
	 * called, rather than being replaced.
	 */
	private ArrayList<WalletCoinRecordBean> records = new ArrayList<WalletCoinRecordBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_coin_detail);
		initView();
		initAdapter();
		initListener();
		loadData();
		
	}

	private void initAdapter() {
		mAdapter = new WalletRecordAdapter(this, records);
		mListView.setAdapter(mAdapter);

	}

	private void initView() {
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		price = getIntent().getStringExtra("price");

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_money = (TextView) findViewById(R.id.tv_money);
		view_cash = findViewById(R.id.view_cash);
		tv_title.setText(title);
		

		lineChart = (LineChart) findViewById(R.id.lineChart);
		initChart(lineChart);
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		smartRefreshLayout.setRefreshHeader(new MyHeaderView(getActivity()));
		smartRefreshLayout.setRefreshFooter(new MyFooterView(getActivity()));
		mListView = (ListView) findViewById(R.id.mListView);
		iv_default = (ImageView) findViewById(R.id.iv_default);
	}

	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view_cash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A total that parses to zero or less gives a toast; otherwise the bound addresses
				// are fetched before any withdrawal is attempted.
				if (mData != null) {
					if (NumUtils.stringToFloat(mData.getTotal()) <= 0) {
						Toast.makeText(WalletCoinDetailActivity.this, "余额不足!",
								Toast.LENGTH_SHORT).show();
					} else {
						
						showProgress("");
						HttpResposeUtils utils = new HttpResposeUtils(
								"http://api.walletapp.example/wallet-api/api/wallet/getWalletAddress",
								new HttpResposeUtils.HttpCallBack<String>() {

									@Override
									public void onSuccess(String data) {
										hideProgress();
										ArrayList<WalletAdressBean> list =WalletAdressBean.parseData(data);
										checkWalletAdress(list);
									}

									@Override
									public void onError(String error) {
										hideProgress();
										Toast.makeText(WalletCoinDetailActivity.this, error,Toast.LENGTH_SHORT).show();
									}
								}, true);
						utils.addParams("userId", UserManager.getInstance().getId());
						utils.post(String.class);
					}
				}
			}
		});
		smartRefreshLayout
				.setOnRefreshListener(new OnRefreshListener() {

					@Override
					public void onRefresh(@NonNull RefreshLayout refreshlayout) {
						// Resets paging so that this request asks for page 1 and initRecordData
						// clears the list before adding the new rows.
						page=1;
						HttpResposeUtils utils = new HttpResposeUtils(
					    		"http://api.walletapp.example/wallet-api/api/wallet/getAssetsRecords", new HttpResposeUtils.HttpCallBack<String>() {

					    			@Override
					    			public void onSuccess(String data) {
					    				smartRefreshLayout.finishRefresh();
					    				ArrayList<WalletCoinRecordBean> mList = WalletCoinRecordBean.parseData(data);
					    				initRecordData(mList,true);
					    			}

					    			@Override
					    			public void onError(String error) {
					    				smartRefreshLayout.finishRefresh();
					    				
					    			}
					    		});
					    utils.addParams("cId", id);
					    utils.addParams("cName", title);
					    utils.addParams("userId", UserManager.getInstance().getId());
					    utils.addParams("page", ""+page);
					    utils.post(String.class);
					}
				});
		smartRefreshLayout
				.setOnLoadMoreListener(new OnLoadMoreListener() {

					@Override
					public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
						// Sends the current page, which initRecordData has already moved past the
						// last page loaded; after the first load page is 2, so this asks for page
						// 2.
						HttpResposeUtils utils = new HttpResposeUtils(
					    		"http://api.walletapp.example/wallet-api/api/wallet/getAssetsRecords", new HttpResposeUtils.HttpCallBack<String>() {

					    			@Override
					    			public void onSuccess(String data) {
					    				smartRefreshLayout.finishLoadMore();
					    				ArrayList<WalletCoinRecordBean> mList = WalletCoinRecordBean.parseData(data);
					    				initRecordData(mList,false);
					    			}

					    			@Override
					    			public void onError(String error) {
					    				smartRefreshLayout.finishLoadMore();
					    			}
					    		});
					    utils.addParams("cId", id);
					    utils.addParams("cName", title);
					    utils.addParams("userId", UserManager.getInstance().getId());
					    utils.addParams("page", ""+page);
					    utils.post(String.class);
					    
					}

				});
	}

	/**
	 * A title of "btc" in any case needs a btc address, and every other coin needs an eth address;
	 * when several entries match, the last one in the list is used. An empty address stops with a
	 * toast, and a non-empty one goes on to outCash.
	 */
	private void checkWalletAdress(ArrayList<WalletAdressBean> list) {
		if (title.toLowerCase().equals("btc")) {
			String walletAdress="";
			for (int i = 0; i < list.size(); i++) {
				 WalletAdressBean bean = list.get(i);
				if (bean.currencyName.toLowerCase().equals("btc")) {
					walletAdress = bean.walletAddress;
				}
			}
			if (TextUtils.isEmpty(walletAdress)) {
				Toast.makeText(WalletCoinDetailActivity.this, "请先绑定您要提币的钱包地址",Toast.LENGTH_SHORT).show();
			} else {
				outCash();
			}
		} else {
			String walletAdress = "";
			for (int i = 0; i < list.size(); i++) {
				 WalletAdressBean bean = list.get(i);
				if (bean.currencyName.toLowerCase().equals("eth")) {
					walletAdress = bean.walletAddress;
				}
			}
			if (TextUtils.isEmpty(walletAdress)) {
				Toast.makeText(WalletCoinDetailActivity.this, "请先绑定您要提币的钱包地址",Toast.LENGTH_SHORT).show();
			} else {
				outCash();
			}
		}
	}

	/**
	 * Submits the withdrawal for this coin and user; on success the dialog shown lets the user
	 * close the activity through its positive button.
	 */
	private void outCash() {
		showProgress("");
		HttpResposeUtils utils = new HttpResposeUtils(
				"https://api.walletapp.example/wallet-api/api/wallet/extract", new HttpResposeUtils.HttpCallBack<String>() {

					@Override
					public void onSuccess(String data) {
						hideProgress();
						showSuccessDialog();
					}

					@Override
					public void onError(String error) {
						hideProgress();
						Toast.makeText(WalletCoinDetailActivity.this, error,Toast.LENGTH_SHORT).show();
					}
				});
		utils.addParams("cId", id);
		utils.addParams("cName", title);
		utils.addParams("userId", UserManager.getInstance().getId());
		utils.post(String.class);
	}
	
	private void showSuccessDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("提币申请已提交，我们将尽快处理")
			   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   WalletCoinDetailActivity.this.finish();
			           }
			       });
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Only the curve callbacks hide the progress shown here, so the record request may finish
	 * before or after the progress goes away.
	 */
	private void loadData() {
		showProgress("加载中");
	    HttpResposeUtils utils = new HttpResposeUtils("http://api.walletapp.example/wallet-api/api/wallet/getAssetsCurve", new HttpResposeUtils.HttpCallBack<WalletCoinCurveBean>() {

	    			@Override
	    			public void onSuccess(WalletCoinCurveBean data) {
	    				hideProgress();
	    				initData(data);
	    			}

	    			@Override
	    			public void onError(String error) {
	    				hideProgress();
	    			}
	    		});
	    utils.addParams("cId", id);
	    utils.addParams("cName", title);
	    utils.addParams("userId", UserManager.getInstance().getId());
	    utils.post(WalletCoinCurveBean.class);
	    
	    HttpResposeUtils recordsUtils = new HttpResposeUtils("http://api.walletapp.example/wallet-api/api/wallet/getAssetsRecords", new HttpResposeUtils.HttpCallBack<String>() {

			@Override
			public void onSuccess(String data) {
				ArrayList<WalletCoinRecordBean> mList = WalletCoinRecordBean.parseData(data);
				initRecordData(mList,true);
			}

			@Override
			public void onError(String error) {
				
			}
		});
	    recordsUtils.addParams("cId", id);
	    recordsUtils.addParams("cName", title);
	    recordsUtils.addParams("userId", UserManager.getInstance().getId());
	    recordsUtils.addParams("page", ""+page);
	    recordsUtils.post(String.class);
	}
	
	/**
	 * When isRefresh is true the old rows are dropped first. page grows even when the batch is
	 * empty. A batch of fewer than 10 rows means there are no more pages: for example, 7 rows turn
	 * load-more off, while 10 rows leave it on.
	 */
	private void initRecordData(ArrayList<WalletCoinRecordBean> walletCoinRecordBeans,boolean isRefresh) {
		if (isRefresh) {
			records.clear();
		}
		page++;
		for (int i = 0; i < walletCoinRecordBeans.size(); i++) {
			records.add(walletCoinRecordBeans.get(i));
		}
		if (walletCoinRecordBeans.size()<10) {
			smartRefreshLayout.setEnableLoadMore(false);
		}else {
			smartRefreshLayout.setEnableLoadMore(true);
		}
		mAdapter.notifyDataSetChanged();
		
	}

	/**
	 * Parses the total as a number and multiplies it by the price. A total of "2.5" at a price of
	 * 100 gives money 250.0, shown as "≈￥250.00". A null or empty point list shows iv_default
	 * instead of a chart.
	 */
	private void initData(WalletCoinCurveBean data) {
		mData = data;
		tv_count.setText(NumUtils.floatFormat(data.getTotal(), "0.0000"));
		double ws = NumUtils.stringToFloat(data.getTotal());
		double price = data.getPrice();
		double money =ws*price;
		tv_money.setText("≈￥"+NumUtils.floatFormat(money+"", "0.00"));
		
		
		if (data.getData()!=null) {
			if (data.getData().size()==0) {
				iv_default.setVisibility(View.VISIBLE);
			}else {
				showLineChart(data.getData(),"数量",Color.rgb(76,54,154));
			}
		}else {
			iv_default.setVisibility(View.VISIBLE);
		}
		
		
	}

	/**
	 * Each point's position in the list becomes its x index, and its createdAt string becomes that
	 * x label, so the points must arrive in the order they should be drawn.
	 */
	public void showLineChart(ArrayList<WalletCoinCurveBean.WalletCoinCurvePoint> dataList, String name, int color) {
		List<Entry> entries = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < dataList.size(); i++) {
			WalletCoinCurveBean.WalletCoinCurvePoint data = dataList.get(i);
			// 切记一定要建立Entry的时候第一个参数为y轴坐标参数，第二个为x轴参数，不要颠倒了
			Entry entry = new Entry((float) data.getAmount(), i);
			entries.add(entry);
			xVals.add(data.getCreatedAt());
		}

		// y轴的数据
		LineDataSet lineDataSet = new LineDataSet(entries, name);
		initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);
		// 最终添加
		LineData lineData = new LineData(xVals, lineDataSet);
		lineChart.setData(lineData);
	}


	/**
	 * The circle colour is set twice, and the second call with TRANSPARENT is the one that takes
	 * effect. A null mode falls back to LINEAR.
	 */
	private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {

		lineDataSet.setColor(color);
		lineDataSet.setCircleColor(color);
		lineDataSet.setLineWidth(1f);
		lineDataSet.setCircleRadius(3f);
		lineDataSet.setDrawCircleHole(false);
		lineDataSet.setCircleColor(Color.TRANSPARENT);
		lineDataSet.setValueTextSize(10f);
		lineDataSet.setDrawValues(false);
		lineDataSet.setDrawCubic(false);
		lineDataSet.setDrawFilled(false);
		if (mode == null) {
			lineDataSet.setMode(LineDataSet.Mode.LINEAR);
		} else {
			lineDataSet.setMode(mode);
		}

	}

	/**
	 * Acts only once the chart holds data, and then changes just the first data set, turning on
	 * its fill and redrawing the chart.
	 */
	public void setChartFillDrawable(Drawable drawable) {
		if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
			LineDataSet lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
			lineDataSet.setDrawFilled(true);
			lineDataSet.setFillDrawable(drawable);
			lineChart.invalidate();
		}
	}



	private void initChart(LineChart lineChart) {
		lineChart.setDescription("");// 数据描述
		lineChart.setDrawGridBackground(false); // 表格颜色
		lineChart.setDrawBorders(false);// 表格边线
		lineChart.setDragEnabled(true);// 可拖拽
		lineChart.setTouchEnabled(true);// 可点击
		lineChart.setScaleEnabled(false);// 可缩放
		lineChart.setMinOffset(0.0f);
		lineChart.setExtraOffsets(0, 0, 0, 3);
		// 设置动画效果
		lineChart.animateY(2500);
		lineChart.animateX(1500);
		lineChart.setNoDataText("");

		xAxis = lineChart.getXAxis();
		xAxis.setDrawLabels(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setGridColor(0xffcfcfcf);// x轴背景网格颜色
		xAxis.setAxisLineColor(0xff999999);
		xAxis.setAxisLineWidth(1f);
		xAxis.setTextSize(10f);
		xAxis.setAvoidFirstLastClipping(false);
		// Turns each createdAt label from yyyy-MM-dd into MM/dd for display.
		xAxis.setValueFormatter(new XAxisValueFormatter() {


			@Override
			public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
				return NumUtils.fomartTime(original, "yyyy-MM-dd", "MM/dd");
			}
		});
		xAxis.setDrawAxisLine(true);
		xAxis.setTextColor(0xff999999);

		leftYAxis = lineChart.getAxisLeft();
		leftYAxis.setDrawAxisLine(true);
		leftYAxis.setGridColor(0x00000000);
		leftYAxis.setStartAtZero(true);
		leftYAxis.setTextColor(0xff999999);
		// 右面的
		rightYaxis = lineChart.getAxisRight();
		rightYaxis.setDrawAxisLine(true);
		rightYaxis.setGridColor(0x00000000);
		rightYaxis.setStartAtZero(true);
		rightYaxis.setTextColor(0xff999999);
		// The right axis shows money rather than amount: a left value of 2 at a price of 3.5 shows
		// "7.00". Until mData arrives it just formats the value itself.
		rightYaxis.setValueFormatter(new YAxisValueFormatter() {
			
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				if (mData!=null) {
					return NumUtils.floatFormat(value*mData.getPrice()+"", "0.00");
				}else {
					return NumUtils.floatFormat(value+"", "0.00");
				}
				
			}
		});

		// 图例显示
		legend = lineChart.getLegend();
		legend.setEnabled(true);
		legend.setForm(Legend.LegendForm.CIRCLE);
		legend.setTextSize(10f);
		legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		legend.setDrawInside(false);
	}

}
