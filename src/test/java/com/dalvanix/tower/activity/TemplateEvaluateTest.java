/*
 * Drives the template and evaluation screens under Robolectric against the test servers, and
 * checks what reaches the stub backend's Store. Each test logs in, seeds data through the
 * backend's HTTP API (newTemplate) or straight into the Store, then taps through the screens with
 * Ui's helpers, opening each next activity from the intent the app started. Replies come back on
 * other threads, so effects are polled with until rather than asserted right after a tap. Store
 * contents are read directly, and templatesOf reads them under the Store's monitor.
 */
package com.dalvanix.tower.activity;

import static com.dalvanix.tower.activity.PublishTest.back;
import static com.dalvanix.tower.activity.PublishTest.media;
import static com.dalvanix.tower.activity.PublishTest.picked;
import static com.dalvanix.tower.activity.PublishTest.text;
import static com.dalvanix.tower.activity.Ui.tap;
import static com.dalvanix.tower.activity.Ui.toast;
import static com.dalvanix.tower.activity.Ui.type;
import static com.dalvanix.tower.activity.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.TestServers;
import com.dalvanix.tower.bean.TemplateBean;
import com.dalvanix.tower.tools.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import per.wsj.library.AndRatingBar;
import stubserver.Store;

/** Templates of service, course and need posts; evaluations of a post and their list. */
@RunWith(RobolectricTestRunner.class)
public class TemplateEvaluateTest {
    /**
     * Backend state of the running stub server, fetched again in fresh() before each test; the
     * tests read templates, files, contents and evaluates from it directly.
     */
    private Store store;

    /**
     * Starts the servers once for the class; fresh() calls start() again only to get the Store.
     */
    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Before
    public void fresh() throws Exception {
        // Resets the app process state and the picker before each test, so the store is fetched
        // only after the reset.
        TestServers.freshProcess();
        PublishTest.freshPicker();
        store = TestServers.start().store();
    }

    /** The logged-in user's new template of type, through the backend: its id. */
    static String newTemplate(String name, String type) throws Exception {
        // Three detail sections in the order the details screen shows them: the test that reloads
        // a template expects the second section's text in content_edit_two. Name and type are
        // pasted into the JSON unescaped, so they must not contain quotes or backslashes.
        String json = "{\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"details\":["
                + "{\"content\":\"About me\",\"images\":[]},{\"content\":\"What I did\",\"images\":[]},"
                + "{\"content\":\"What they said\",\"images\":[]}]}";
        // Sends the token the app saved in SPUtils, so a logIn must come first and the template
        // belongs to whoever logged in last; the reply's data field is the new template's id.
        Request request = new Request.Builder().url(System.getProperty("tower.main_url") + "app/template")
                .header("token", SPUtils.getInstance().getString("token"))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // try-with-resources closes the response once its body has been read.
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(r.body().string()).getString("data");
        }
    }

    /**
     * Copies out the Store's templates whose userId is user, under the Store's monitor. Order
     * follows the Store's list, so get(0) is the user's first saved template.
     */
    private List<JSONObject> templatesOf(String user) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (store) {
            for (JSONObject t : store.templates) if (user.equals(t.getString("userId"))) list.add(t);
        }
        return list;
    }

    /** Types name into the input dialog the screen shows and confirms it. */
    private static void input(String name) {
        // Works only right after the confirm tap that opened the input dialog, because it takes
        // whichever dialog was shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_edit)).setText(name);
        dialog.findViewById(R.id.input_confirm).performClick();
    }

    @Test
    public void fillAndSaveATemplateThenPublishWithIt() throws Exception {
        String me = TestServers.logIn("13500002211");
        ReleaseVideoActivity release = PublishTest.release(new Intent().putExtra("format", 2).putExtra("imagePath", media(".png")));
        tap(release, R.id.release_video_service);
        tap(release, R.id.release_setting_more);
        // Tapping release_setting_more starts TemplateDetailsActivity; open throws if any other
        // screen started.
        TemplateDetailsActivity details = Ui.open(TemplateDetailsActivity.class);
        assertEquals("历史服务介绍： ", text(details, R.id.content_text_two));
        // With the sections still empty, confirm is refused with a toast and no name dialog opens.
        tap(details, R.id.template_confirm);
        assertEquals("请输入作者介绍", toast());
        type(details, R.id.content_edit_one, "Ten years on stage");
        type(details, R.id.content_edit_two, "Weddings");
        type(details, R.id.content_edit_three, "Lovely show");
        tap(details, R.id.tp_image_relative1);
        // Answers the picker the image slot started, as if an image had been chosen, so the first
        // section gets a picture to upload.
        shadowOf(details).receiveResult(PublishTest.started(), Activity.RESULT_OK, picked(media(".png")));
        tap(details, R.id.template_confirm);
        // A blank name is rejected: the failure toast appears and the screen stays open, so the
        // next confirm opens the name dialog again.
        input(" ");
        assertTrue(until(() -> "模板创建失败".equals(toast())));
        assertFalse(details.isFinishing());
        tap(details, R.id.template_confirm);
        input("Stage show");
        // With a real name the template is saved and the screen finishes only once the reply
        // arrives, hence the wait.
        assertTrue(until(details::isFinishing));
        // back hands the details screen's result to the publishing screen, which then shows the
        // template's name.
        back(release, details);
        assertEquals("Stage show", text(release, R.id.release_template_name));
        JSONObject template = templatesOf(me).get(0);
        assertEquals("3", template.getString("type"));
        assertEquals("Ten years on stage", template.getJSONArray("details").getJSONObject(0).getString("content"));
        // The picked picture was uploaded: the first section holds a fileId that keys the Store's
        // files.
        String picture = template.getJSONArray("details").getJSONObject(0).getJSONArray("images").getJSONObject(0).getString("fileId");
        assertTrue(store.files.containsKey(picture));

        // Publishing links the new post to the saved template through templateId.
        tap(release, R.id.xj_release_video);
        assertTrue(until(() -> !store.contentsOf(me).isEmpty()));
        assertEquals(template.getString("id"), store.contentsOf(me).get(0).getString("templateId"));
    }

    @Test
    public void pickAnEarlierTemplateAndSaveItUnderANewName() throws Exception {
        String me = TestServers.logIn("13500002212");
        // Two templates of different types; the list opened for type 2 should show only one of
        // them, which the row count of 1 checks.
        String id = newTemplate("Old name", "2");
        newTemplate("Other type", "4");
        TemplateDetailsActivity details = Robolectric.buildActivity(TemplateDetailsActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        tap(details, R.id.template_select);
        TemplateActivity list = Ui.open(TemplateActivity.class);
        RecyclerView templates = list.findViewById(R.id.template_Recycler);
        assertTrue(until(() -> templates.getAdapter().getItemCount() == 1));
        // Selects the only row and confirms; back returns the chosen template to the details
        // screen, which fills its sections from it.
        CollectionTest.row(templates, 0).performClick();
        tap(list, R.id.release_setting_confirm);
        back(details, list);
        assertEquals("What I did", text(details, R.id.content_edit_two));
        tap(details, R.id.template_confirm);
        // Saving a loaded template prefills the name dialog with its old name.
        assertEquals("Old name", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input_edit)).getText().toString());
        input("New name");
        assertTrue(until(details::isFinishing));
        // Still two templates: the loaded one is updated in place under its own id, not saved as a
        // copy.
        assertEquals(2, templatesOf(me).size());
        assertEquals("New name", templatesOf(me).stream().filter(t -> id.equals(t.getString("id"))).findFirst().get().getString("name"));
    }

    @Test
    public void evaluateAPostFromItsQrCodeAndSeeItsScoreAndEvaluations() throws Exception {
        String seller = TestServers.logIn("13500002213");
        String template = newTemplate("Piano", "3");
        String post = store.addContent(seller, JSON.parseObject("{\"type\":\"3\",\"fileType\":\"1\",\"video\":{\"url\":\"\",\"furl\":\"\"},"
                + "\"details\":\"Piano lessons\",\"templateId\":\"" + template + "\"}")).getString("id");
        TestServers.bindMqttService();
        // From here on the evaluator's token is the one in SPUtils, so the evaluation is made
        // under their id.
        String me = TestServers.logIn("13500002214");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen's start-up work run before the scan button is tapped.
        Ui.idle(600);
        tap(main, R.id.dd_sao);
        // The scan result carries the post's content link; the started intent is reused both as
        // the request this result answers and as the evaluate screen's intent.
        shadowOf(main).receiveResult(PublishTest.started(), Activity.RESULT_OK, new Intent().putExtra("codedContent", "tower://content?contentId=" + post));
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, PublishTest.started()).setup().get();
        assertEquals("Piano lessons", text(evaluate, R.id.video_describe));
        ((AndRatingBar) evaluate.findViewById(R.id.evaluate_rating)).setRating(4);
        type(evaluate, R.id.evaluate_edit, "Patient teacher");
        tap(evaluate, R.id.add_pic);
        CollectionTest.pickItem(evaluate, 1);
        shadowOf(evaluate).receiveResult(PublishTest.started(), Activity.RESULT_OK, picked(media(".png")));
        tap(evaluate, R.id.send_evaluate);
        assertTrue(until(evaluate::isFinishing));
        // The newest evaluation is the last one in the Store's list.
        JSONObject made = store.evaluates.get(store.evaluates.size() - 1);
        assertEquals(me, made.getString("userId"));
        assertEquals(post, made.getString("aimId"));
        assertTrue(store.files.containsKey(made.getJSONArray("images").getJSONObject(0).getString("fileId")));
        com.message.sdk.auth.Connection.getInstance().unRegister();

        // the post's template, as its player opens it (GET /template/{id})
        TemplateBean bean = JSON.parseObject(JSON.toJSONString(CollectionTest.get("/template/" + template)), TemplateBean.class);
        // Opened in look mode with the post's id: the screen fetches the post's score, four stars
        // shown as 4.0, and template_select then opens the evaluation list.
        TemplateDetailsActivity look = Robolectric.buildActivity(TemplateDetailsActivity.class, new Intent()
                .putExtra("template_data", bean).putExtra("is_look", true).putExtra("id", post)).setup().get();
        assertTrue(until(() -> "评分：4.0".equals(text(look, R.id.content_score))));
        tap(look, R.id.template_select);
        EvaluateListActivity evaluations = Ui.open(EvaluateListActivity.class);
        RecyclerView rows = evaluations.findViewById(R.id.evaluate_recycler);
        // Exactly the one evaluation made above is listed.
        assertTrue(until(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals("Patient teacher", ((TextView) CollectionTest.row(rows, 0).findViewById(R.id.evaluate_content)).getText().toString());
    }
}
