/*
 * Lets the user pick or type the value for one abroad-information item and hands it back to the
 * caller through the activity result. On first start the item's list, current value, required
 * flag, input id, position and placeholder arrive as intent extras; after recreation they come
 * back from the saved-instance bundle. The adapter holds the current choice: list taps and every
 * edit in the school text box update it, and the back press returns whatever it holds. Only the
 * school item shows the text box and the save menu action.
 */
package com.evtetec.offer.abroadinfo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evtetec.offer.R;
import com.evtetec.offer.abroadinfo.presenter.SchoolDataPresenter;
import com.evtetec.offer.abroadinfo.ui.adapter.ChoseListAdapter;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.view.ErasableEditText;
import com.evtetec.view.recycler.divider.DividerBuilder;

import java.util.ArrayList;
import java.util.List;

//留学信息项选择界面
public class AboardInfoChoseActivity extends BaseActivity implements AboardInfoChoseView{
    //选择列表
    private RecyclerView itemList;
    //选择列表适配器
    ChoseListAdapter adapter;
    //输入房控件
    ErasableEditText schoolEdit;
    //学校数据请求
    SchoolDataPresenter schoolDataSource;
    //输入框提示
    private String placeholder;
    //初始时选择的值
    private String value;
    //输入项ID
    private String inputId;
    //列表位置
    private int position;
    //是否必填
    private boolean necessary;

    /**
     * Bundle key for isSchoolChose; the other saved values reuse the extra names of the launching
     * intent.
     */
    public final String schoolChoseKey = "mIsSchoolChose";

    /**
     * Input id that switches the screen into free-text school mode.
     */
    public final String schoolInputId = "school";

    private boolean isSchoolChose = false;

    /**
     * Options shown by the adapter. onCreate replaces this list with the one from the intent or
     * bundle, and showItems appends to it.
     */
    private ArrayList<String> choseList = new ArrayList<>();

    /**
     * Sends back inputId, position and the chosen text with RESULT_OK, then finishes; the caller
     * uses position to know which row to update.
     */
    @Override
    public void returnResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("com.evtetec.offerabroad_data_item_input_id",inputId);
        intent.putExtra("com.evtetec.offerabroad_data_item_position",position);
        intent.putExtra("com.evtetec.offerabroad_data_item_value",result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showItems(final List<String> list) {
        // The adapter is changed on the UI thread. New items are appended to the same list object
        // the adapter was given, and then the adapter is told to redraw.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                choseList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // With no choice the result is RESULT_CANCELED; otherwise returnResult sets RESULT_OK with
        // it, so leaving by back still delivers a choice. When the adapter is null neither runs
        // and the default cancelled result stands.
        if(adapter != null){
            if(adapter.getChose() == null){
                setResult(RESULT_CANCELED,null);
            }else{
                returnResult(adapter.getChose());
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboard_info_chose);

        itemList = (RecyclerView) findViewById(R.id.item_chose_list);
        schoolEdit = (ErasableEditText) findViewById(R.id.chose_school_edt);

        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        g().b(true);
        g().a(true);
        g().c(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboardInfoChoseActivity.this.onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_save_action:
                        // The text is trimmed before checking, so a required school item rejects
                        // spaces only. For example, "  " becomes "", the hint message shows and
                        // the screen stays open.
                        String school = schoolEdit.getText().toString().trim();
                        if(adapter != null){
                            if(necessary){
                                if(TextUtils.isEmpty(school)){
                                    showMessage(getString(R.string.choose_school_hint_introduce));
                                    return true;
                                }
                            }
                            // The trimmed text replaces the adapter's choice, which onBackPressed
                            // then returns as the result.
                            adapter.setChose(school);
                            AboardInfoChoseActivity.this.onBackPressed();
                        }

                        break;
                }
                return true;
            }
        });

        // After recreation, all state comes from the bundle written in onSaveInstanceState; on
        // first start it comes from the intent extras.
        if(savedInstanceState != null){
            isSchoolChose = savedInstanceState.getBoolean(schoolChoseKey);
            necessary = savedInstanceState.getBoolean("com.evtetec.offerabroad_data_item_necessary");
            placeholder = savedInstanceState.getString("com.evtetec.offerabroad_data_item_holder");
            value = savedInstanceState.getString("com.evtetec.offerabroad_data_item_value");
            inputId = savedInstanceState.getString("com.evtetec.offerabroad_data_item_input_id");
            position = savedInstanceState.getInt("com.evtetec.offerabroad_data_item_position");
            choseList = savedInstanceState.getStringArrayList("com.evtetec.offerabroad_data_item_list");
        }else{
            Intent intent = getIntent();
            if(intent != null){
                choseList = (ArrayList<String>) intent.getSerializableExtra("com.evtetec.offerabroad_data_item_list");
                // Only the exact string "true" makes the item required; "false", "TRUE" or a
                // missing extra all give false.
                necessary = TextUtils.equals(intent.getStringExtra("com.evtetec.offerabroad_data_item_necessary"),"true") ?true :false;
                inputId = intent.getStringExtra("com.evtetec.offerabroad_data_item_input_id");
                // Falls back to -1 when the caller sent no position.
                position = intent.getIntExtra("com.evtetec.offerabroad_data_item_position",-1);
                placeholder = intent.getStringExtra("com.evtetec.offerabroad_data_item_holder");
                value = intent.getStringExtra("com.evtetec.offerabroad_data_item_value");
            }

        }

        // isSchoolChose is recomputed from inputId on both branches, so the flag read from the
        // bundle is always overwritten.
        if(TextUtils.equals(inputId,schoolInputId)){
            //是否是选择学校
            isSchoolChose = true;
            schoolEdit.setVisibility(View.VISIBLE);
            schoolEdit.setHint(placeholder);
            if(value != null){
                schoolEdit.setText(value);
                // Places the cursor after the prefilled school name.
                schoolEdit.setSelection(schoolEdit.length());
            }
        }else{
            schoolEdit.setVisibility(View.GONE);
            isSchoolChose = false;
        }

        schoolDataSource = new SchoolDataPresenter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.b(true);
        itemList.setLayoutManager(layoutManager);
        itemList.setHasFixedSize(true);
        // The adapter receives the same choseList object that showItems later appends to, along
        // with the initial value and the required flag.
        adapter = new ChoseListAdapter(choseList,value,necessary,this);
        itemList.setAdapter(adapter);
        itemList.a(new DividerBuilder(this).build());
        schoolEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是发送键
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    // Only warns on empty input. Returning true consumes the send action either
                    // way, so this key neither saves nor closes the screen.
                    if(TextUtils.isEmpty(schoolEdit.getInputText())){
                        showMessage("学校名字不能为空");
                    }
                    return true;
                }
                return false;
            }
        });

        schoolEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit overwrites the adapter's choice, so a back press after typing returns
                // the typed text even if a list item was tapped earlier.
                if(adapter != null){
                    adapter.setChose(schoolEdit.getInputText());//实时监听最新的输入结果
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_abroad_info_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_save_action);
        // Hides the save action unless this is the school item; isSchoolChose is already set in
        // onCreate by the time the menu is prepared.
        item.setVisible(isSchoolChose);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The necessary flag is stored here as a boolean, while the launching intent carries it as
        // a string.
        outState.putBoolean(schoolChoseKey,isSchoolChose);
        outState.putString("com.evtetec.offerabroad_data_item_value", value);
        outState.putString("com.evtetec.offerabroad_data_item_input_id", inputId);
        outState.putString("com.evtetec.offerabroad_data_item_holder", placeholder);
        outState.putInt("com.evtetec.offerabroad_data_item_position", position);
        outState.putBoolean("com.evtetec.offerabroad_data_item_necessary", necessary);
        outState.putStringArrayList("com.evtetec.offerabroad_data_item_list", choseList);
        super.onSaveInstanceState(outState);
    }
}
