/*
 * Lists the nicknames of the logged-in account's children in a plain list; the "from" extra only
 * picks the title.
 */
package com.bratalix.app.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.home.R;
import com.bratalix.sdk.db.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的宝宝 (action com.bratalix.app.home.myUserInfoActivityAction): 列出登录账号的孩子。
 * from=addChild (个人资料的"添加宝宝") 时同样打开, 只是标题不同。
 */
public class MyUserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.my_user_info_layout);
        // Comparing from the literal side keeps this false when the extra is absent.
        boolean addChild = "addChild".equals(getIntent().getStringExtra("from"));
        setTitle(getString(addChild ? R.string.user_info_add_title : R.string.pinfo_my_child));
        setLeftBack("", true, false);

        List<String> names = new ArrayList<String>();
        // With no logged-in user, or a null child list, names stays empty.
        if (user != null) {
            List<User> children = getService().getUserManager().getChildList(user.getUserId());
            if (children != null) {
                for (User child : children) {
                    names.add(child.getNickname());
                }
            }
        }
        ListView lv_children = (ListView) findViewById(R.id.lv_children);
        lv_children.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        // When names is empty, tv_no_child shows in place of the list.
        lv_children.setEmptyView(findViewById(R.id.tv_no_child));
    }
}
