/*
 * Title-less dialog around a single-choice ListView. setItemsWithoutChk fills the list with the
 * platform's single-choice rows, hands row clicks to the caller's listener and checks the starting
 * row. setSelectIndex can move the check later.
 */
package com.bratalix.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratalix.app.home.R;

/**
 * 下拉选择框: 一列可选项, 当前选中的一项标出来
 */
public class PopupWindowDialog extends Dialog {
    private ListView mListView;

    public PopupWindowDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_window_dialog);
        mListView = (ListView) findViewById(R.id.popup_dialog_list);
        // CHOICE_MODE_SINGLE makes setItemChecked uncheck the previous row, so at most one row is
        // checked.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    public void setItemsWithoutChk(CharSequence[] items, AdapterView.OnItemClickListener listener,
                                   int selectedIndex) {
        mListView.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.simple_list_item_single_choice, items));
        mListView.setOnItemClickListener(listener);
        // This runs after setAdapter, so the checked position refers to the new items.
        setSelectIndex(selectedIndex);
    }

    public void setSelectIndex(int index) {
        // Only moves the check mark; it neither scrolls to the row nor calls the click listener.
        mListView.setItemChecked(index, true);
    }
}
