/*
 * Keeps one editable list of tags. The list is built lazily from the joined argument string the
 * first time it is needed, and adds and removals then change it in place. Every change redraws the
 * whole tag layout from that list, so list positions and on-screen positions stay aligned. The add
 * button and the keyboard's done action share one add path.
 */
package com.evvotec.jimu.ui.user.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norveto.dev.views.taglayout.TagGroupLayout;
import com.evvotec.jimu.R;

import java.util.ArrayList;

/**
 * Edits one tag list of the profile (love, hate or tags, named by the "action" argument): the
 * current tags from the "tags" argument, joined with "|", are shown; typed text is added as a new
 * tag and a tap on a tag removes it. getSelectedTags gives the list joined the same way.
 */
public class TagFragment extends Fragment {

    /**
     * Null until getTags first runs; after that, it is the working copy that getSelectedTags
     * joins.
     */
    private ArrayList<String> tags;
    private EditText edtTag;
    private TagGroupLayout flSelectedTags;

    public static TagFragment newInstance(Bundle args) {
        TagFragment fragment = new TagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_tag, container, false);
        edtTag = view.findViewById(R.id.edtTag);
        flSelectedTags = view.findViewById(R.id.flSelectedTags);
        flSelectedTags.setOnItemChecked(new TagGroupLayout.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int position, Object checked) {
                // The position is an index into the list last given to setTags, which is this same
                // list, so the tapped tag is the one removed.
                getTags().remove(position);
                showTags();
            }
        });
        view.findViewById(R.id.tvAddTag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTypedTag();
            }
        });
        edtTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action adds a tag; other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addTypedTag();
                    return true;
                }
                return false;
            }
        });
        showTags();
        return view;
    }

    /**
     * Adds the typed text as a tag; empty text and a tag already in the list are left out.
     */
    private void addTypedTag() {
        String tag = edtTag.getText().toString().trim();
        if (!TextUtils.isEmpty(tag) && !getTags().contains(tag)) {
            getTags().add(tag);
            showTags();
        }
        // The field is cleared even when nothing was added, so an empty or duplicate entry simply
        // disappears.
        edtTag.setText("");
    }

    private void showTags() {
        flSelectedTags.setTags(getTags(), new TagGroupLayout.TagDecorator() {
            @Override
            public void decorate(TextView tv) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setBackgroundResource(R.drawable.tag_bg);
                tv.setTextColor(getResources().getColor(R.color.grey_1000));
            }
        });
    }

    private ArrayList<String> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
            // With no arguments or no tags string, the list starts empty.
            String joined = getArguments() != null ? getArguments().getString("tags") : null;
            if (!TextUtils.isEmpty(joined)) {
                // split takes a regex, so the bar is escaped; empty pieces are skipped, so for
                // example "a||b|" gives [a, b].
                for (String tag : joined.split("\\|")) {
                    if (!TextUtils.isEmpty(tag)) {
                        tags.add(tag);
                    }
                }
            }
        }
        return tags;
    }

    public String getSelectedTags() {
        // The inverse of the parsing in getTags: [a, b] gives "a|b", and an empty list gives "".
        return TextUtils.join("|", getTags());
    }
}
