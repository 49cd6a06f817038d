/*
 * Builds the picker from an asset file once, then lets the user narrow it and tap a row. initData
 * parses area_codes.json into AreaCodeItem rows and wraps them in the adapter; initView attaches
 * that adapter with group-header and divider decorations, feeds every search edit to the adapter's
 * filter, and returns the tapped row's code to the caller. The adapter is the state the two steps
 * share, so initData has to have run before initView.
 */
package com.evvotec.jimu.ui.account.areaselect;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Country/area dialing-code picker. The list comes from assets/area_codes.json, grouped by letter;
 * the search box filters it by name. The chosen code goes back with RESULT_OK in the String extra
 * "id", without "+" (for example "86").
 */
public class CodeSelectorActivity extends JimuBaseActivity {

    private ImageView backIcon;
    private EditText searchEdit;
    private RecyclerView areaList;
    private AreaCodeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.code_selector_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Parsing happens here, within this call; a failure inside loadAreaCodes still yields a
        // list, possibly empty, never null.
        adapter = new AreaCodeAdapter(loadAreaCodes());
    }

    @Override
    protected void initView() {
        backIcon = (ImageView) findViewById(R.id.ic_back);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        areaList = (RecyclerView) findViewById(R.id.area_list);

        // Header paints are built once and shared by every header the decoration draws:
        // anti-aliased text in the group text colour and size, and a plain fill for the header
        // background.
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(this, R.color.area_code_group_text));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.area_code_group_text_size));
        Paint bgPaint = new Paint();
        bgPaint.setColor(ContextCompat.getColor(this, R.color.area_code_group_bg));

        areaList.setLayoutManager(new LinearLayoutManager(this));
        // Group headers are added before the dividers, so RecyclerView runs them first in each
        // decoration pass.
        areaList.addItemDecoration(new AreaCodeGroupDecoration(
                getResources().getDimensionPixelSize(R.dimen.area_code_group_height), textPaint, bgPaint));
        areaList.addItemDecoration(new AreaCodeDividerDecoration(
                new ColorDrawable(ContextCompat.getColor(this, R.color.area_code_divider)),
                getResources().getDimensionPixelSize(R.dimen.area_code_item_padding), 0));
        areaList.setAdapter(adapter);

        adapter.setItemClickListener(new AreaCodeAdapter.OnAreaClickListener() {
            @Override
            public void onItemClick(AreaCodeItem item, int position) {
                Intent data = new Intent();
                data.putExtra("id", item.getAreaCode());
                // The result has to be set before finish(), or the caller sees RESULT_CANCELED.
                setResult(RESULT_OK, data);
                finish();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is passed on every edit, so clearing the box sends an
                // empty string.
                adapter.getFilter().filter(s.toString());
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
            }
        });
    }

    /**
     * Reads the groups in file order; the first area of each group is marked as the group's first
     * row.
     */
    private List<AreaCodeItem> loadAreaCodes() {
        // Rows are appended group by group, so the list order is exactly the JSON order.
        List<AreaCodeItem> items = new ArrayList<>();
        StringBuilder json = new StringBuilder();
        // try-with-resources closes the reader, and with it the asset stream, even when parsing
        // fails; UTF-8 decoding keeps non-ASCII area names intact.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(getAssets().open("area_codes.json"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which is harmless for JSON, where line
                // breaks are only whitespace between tokens.
                json.append(line);
            }
            // Expected shape: an array of objects like
            // {"group":"A","areas":[{"name":...,"code":...}]}; a missing key makes getString or
            // getJSONArray throw JSONException.
            JSONArray groups = new JSONArray(json.toString());
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                String groupName = group.getString("group");
                JSONArray areas = group.getJSONArray("areas");
                for (int j = 0; j < areas.length(); j++) {
                    JSONObject area = areas.getJSONObject(j);
                    // For a group with areas [x, y, z], j == 0 marks only x as its group's first
                    // row.
                    items.add(new AreaCodeItem(area.getString("name"), area.getString("code"), groupName, j == 0));
                }
            }
        } catch (IOException | JSONException e) {
            // Any read or parse error is only logged and the rows added before it are kept, so a
            // bad entry mid-file leaves a shortened list rather than none.
            e.printStackTrace();
        }
        return items;
    }
}
