package com.bratalix.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratalix.app.home.R;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.facade.CoreService;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的宝宝 (action com.bratalix.app.home.myUserInfoActivityAction): 列出登录账号的孩子。
 * from=addChild (个人资料的"添加宝宝") 时同样打开, 只是标题不同。
 */
public class MyUserInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_user_info_layout);
        boolean addChild = "addChild".equals(getIntent().getStringExtra("from"));
        ((TextView) findViewById(R.id.tv_user_info_title))
                .setText(addChild ? R.string.user_info_add_title : R.string.user_info_title);

        List<String> names = new ArrayList<String>();
        CoreService service = CoreService.getInstance();
        User user = service.getLoginManager().getCurrentUser();
        if (user != null) {
            List<User> children = service.getUserManager().getChildList(user.getUserId());
            if (children != null) {
                for (User child : children) {
                    names.add(child.getNickname());
                }
            }
        }
        ListView lv_children = (ListView) findViewById(R.id.lv_children);
        lv_children.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        lv_children.setEmptyView(findViewById(R.id.tv_no_child));
    }
}
