package com.briletec.tax.ui.special;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briletec.model.UserInfo;
import com.briletec.model.special.SpecialFamilyInfo;
import com.briletec.tax.AppTestSupport;
import com.briletec.tax.R;
import com.briletec.tax.ui.special.children.ChildrenManageActivity;
import com.cyvoto.live.api.core.UserManager;
import com.cyvoto.live.api.service.SpecialApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the special deduction tests share: a signed-up user, members made through the API, picking them. */
final class SpecialScreens {

    private SpecialScreens() {
    }

    /** Logs a new user in; with ready, as one who has bound a company and signed. */
    static UserInfo login(String phone, boolean ready) {
        UserInfo info = AppTestSupport.logIn(phone);
        if (ready) {
            Gson gson = new Gson();
            JsonObject user = gson.toJsonTree(info).getAsJsonObject();
            JsonObject company = new JsonObject();
            company.addProperty("id", "e1");
            company.addProperty("name", "深圳市星光科技有限公司");
            user.add("company", company);
            user.addProperty("autograph", AppTestSupport.server().baseUrl() + "files/sign.png");
            info = gson.fromJson(user, UserInfo.class);
            UserManager.getInstance().saveUserInfo(info);
        }
        return info;
    }

    /** Adds a family member through SpecialApi, as the add form does. */
    static SpecialFamilyInfo member(String name, String relation, String birthday) {
        SpecialFamilyInfo info = new SpecialFamilyInfo();
        info.setName(name);
        info.setRelation(relation);
        info.setCardType("IDCARD");
        info.setCardNo("110101199001011234");
        info.setNationality("中国");
        info.setBirthday(String.valueOf(com.blankj.utilcode.utils.TimeUtils.string2Millis(birthday, "yyyy-MM-dd")));
        info.setDeductRatio("ALL");
        return new AppTestSupport.Reply<SpecialFamilyInfo>() { }.call(cb -> new SpecialApi().addFamilyMember(info, cb));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Opens the manage screen of a family type, waits for its rows. */
    static ChildrenManageActivity manage(String type, int rows) {
        ChildrenManageActivity screen = start(ChildrenManageActivity.class,
                intent(ChildrenManageActivity.class).putExtra("TYPE", type).putExtra("LIST", new ArrayList<String>()));
        RecyclerView list = screen.findViewById(R.id.family_recyclerview);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows);
        return screen;
    }

    /** Marks the rows (in order) on the manage screen and confirms. */
    static void pick(ChildrenManageActivity screen, int... rows) {
        RecyclerView list = screen.findViewById(R.id.family_recyclerview);
        for (int i : rows) {
            click(row(list, i).findViewById(R.id.family_item_img_off));
        }
        click(screen.findViewById(R.id.family_mannage_tv_ok));
        assertTrue(screen.isFinishing());
    }

    /** Taps the view and lets the main looper run what the tap posted (ButterKnife re-enables clicks so). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out on the display, scrolled to the list's row at that position, and returns the row. */
    static View row(RecyclerView list, int position) {
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View view) {
        View root = view.getRootView();
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }
}
