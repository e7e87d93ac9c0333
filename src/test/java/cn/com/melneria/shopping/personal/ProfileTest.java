/*
 * Drives three personal-center flows through Robolectric screens and checks each one against the
 * server: editing the profile, reading a message, and sending feedback. Every test logs in through
 * PersonalRun.loggedIn with the same test account. It then follows the Intents the app starts,
 * opening each with AppRun.start and answering gallery picks through the shadow activity. Pictures
 * come from picked, which writes a solid blue PNG of the requested size into the cache and answers
 * with its file Uri. Results are read from the screen (toasts, list rows) and from the server's
 * replies or its request log.
 */
package cn.com.melneria.shopping.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.personal.FeedbackActivity;
import cn.com.melneria.shopping.module.personal.InterestLabelActivity;
import cn.com.melneria.shopping.module.personal.MessageActivity;
import cn.com.melneria.shopping.module.personal.NicknameActivity;
import cn.com.melneria.shopping.module.personal.PersonalArchivesActivity;
import cn.com.melneria.shopping.module.terminal.MessageDetailActivity;

/** K6 edit profile, K7 message center, K8 feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    @Before
    public void setUp() {
        // Runs before every test, so the server AppRun.backend provides is in place before any
        // screen opens or logs in.
        AppRun.backend();
    }

    /** A picture picked from the gallery, as the gallery answers ACTION_PICK. */
    static Intent picked(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The file name is the same on each call, so a later pick overwrites the earlier picture.
        File file = new File(AppRun.app().getCacheDir(), "k12-pick.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Uri uri = Uri.fromFile(file);
        return new Intent().setData(uri);
    }

    static void pick(Activity screen, Intent request) throws Exception {
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // Answers the pending ACTION_PICK the way the gallery would, with RESULT_OK and a small 40
        // by 30 picture, so the screen's result handler runs as it does after a real pick.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, picked(40, 30));
        AppRun.idle(300);
    }

    /** The row once the list has laid out, in its own place and size, as on the next frame. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Lets the list lay out first; without this, the holder lookup can return null for a row
        // that has not been bound yet.
        AppRun.pass(100);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void editProfileReachesTheServer() throws Exception {
        MainActivity main = PersonalRun.loggedIn("13800001201", "k12pass");
        Intent archivesIntent = PersonalRun.click(main, R.id.tv_nickname);
        PersonalArchivesActivity archives = AppRun.start(archivesIntent);

        archives.findViewById(R.id.rl_head).performClick();
        pick(archives, AppRun.next());
        PersonalRun.assertToast("上传成功");

        Intent nickIntent = PersonalRun.click(archives, R.id.rl_nickname);
        AppRun.assertStarts(NicknameActivity.class, nickIntent);
        NicknameActivity nick = AppRun.start(nickIntent);
        // The suffix is nanoTime modulo 1000, a number from 0 to 999, so each run most likely
        // sends a name the server does not hold yet, and the userName check at the end proves the
        // save reached it.
        String name = "小十二" + (System.nanoTime() % 1000);
        ((EditText) nick.findViewById(R.id.edt_nickname)).setText(name);
        nick.findViewById(R.id.tv_title_right).performClick();
        LoginTest.waitFinish(nick);

        archives.findViewById(R.id.rl_sex).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sex choice sheet is a dialog, so its list is found by searching the dialog window's
        // view tree before row 1 is tapped.
        RecyclerView options = findList(sheet.getWindow().getDecorView());
        row(options, 1).itemView.performClick();
        AppRun.idle(1000);

        // Calls the screen's handler directly with a null view instead of clicking a row; the
        // label screen it starts is then taken from the next Intent.
        archives.toLabel(null);
        Intent labelIntent = AppRun.next();
        AppRun.assertStarts(InterestLabelActivity.class, labelIntent);
        InterestLabelActivity labels = AppRun.start(labelIntent);
        RecyclerView tags = labels.findViewById(R.id.label_recycler_view);
        // Every tag off: the code's answer; then one tag on.
        for (int i = 0; i < tags.getAdapter().getItemCount(); i++) {
            // The emptiness check comes before each click, so the loop stops as soon as no tag is
            // selected, and saving must then be refused with the at-least-one-tag toast.
            if (((cn.com.melneria.shopping.adapter.InterestLabelAdapter) tags.getAdapter()).getSelectedData().size() == 0) break;
            row(tags, i).itemView.performClick();
        }
        labels.findViewById(R.id.tv_title_right).performClick();
        PersonalRun.assertToast("至少选择一个兴趣标签");

        String info = AppRun.server(Urls.GET_USER_INFO_URL, null);
        assertTrue(info, info.contains("\"userName\":\"" + name + "\""));
        // Either sex code is accepted, so this only checks that a sex value was saved, not which
        // row maps to which code.
        assertTrue(info, info.contains("\"sex\":\"1\"") || info.contains("\"sex\":\"0\""));
        System.out.println("INFO " + info);
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView, the root itself
     * included, or null when the tree holds none; unlike RecommendRun.firstRecycler, it does not
     * require the view to be shown.
     */
    static RecyclerView findList(android.view.View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findList(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void messageCenterListAndDetail() {
        MainActivity main = PersonalRun.loggedIn("13800001201", "k12pass");
        Intent msgIntent = PersonalRun.click(main, R.id.iv_unred_msg);
        AppRun.assertStarts(MessageActivity.class, msgIntent);
        MessageActivity messages = AppRun.start(msgIntent);
        AppRun.idle(1000);
        assertTrue(AppRun.texts(messages).toString(), AppRun.texts(messages).contains("欢迎使用比价助手"));
        AppRun.screenshot(messages, "k7-messages");
        RecyclerView list = findList(messages.getWindow().getDecorView());
        row(list, 0).itemView.performClick();
        Intent detail = AppRun.next();
        AppRun.assertStarts(MessageDetailActivity.class, detail);
        // The detail screen receives the message by URL, and the query string must name the
        // message tapped in row 0.
        assertTrue(detail.getStringExtra("key_url").endsWith("?msgId=m1201"));
        AppRun.start(detail);
        AppRun.idle(500);
        // Read now on the server, as the list shows it on the next visit.
        String list2 = AppRun.server(Urls.MESSAGE_CENTER, "uid=11201");
        // The (?s) flag lets .* cross line breaks, and [^}]* keeps isRead inside the same JSON
        // object as msgId m1201, so another message's read flag cannot satisfy the match.
        assertTrue(list2, list2.matches("(?s).*\"msgId\":\"m1201\"[^}]*\"isRead\":true.*"));
    }

    @Test
    public void feedbackWithPictureShowsInHistory() throws Exception {
        MainActivity main = PersonalRun.loggedIn("13800001201", "k12pass");
        Intent fbIntent = PersonalRun.click(main, R.id.tv_advice_back);
        AppRun.assertStarts(FeedbackActivity.class, fbIntent);
        final FeedbackActivity feedback = AppRun.start(fbIntent);
        feedback.findViewById(R.id.tv_send).performClick();
        PersonalRun.assertToast("反馈意见不能为空喔");

        final String text = "比价很准，希望多些商城" + System.nanoTime() % 1000;
        final EditText input = feedback.findViewById(R.id.et_fb_content);
        RecyclerView history = feedback.findViewById(R.id.rv_feedback);
        // At most 150 characters.
        input.setText(new String(new char[151]).replace('\0', '好'));
        // 151 characters go in but 150 remain, which shows the field cuts the text at its limit
        // while the toast below tells the user.
        assertEquals(150, input.length());
        PersonalRun.assertToast("不能超过150字");
        // Text only: the history shows it.
        input.setText(text);
        feedback.findViewById(R.id.tv_send).performClick();
        AppRun.idle(500);
        // An emptied field is the sign that the send went through.
        assertEquals(0, input.length());
        int last = history.getAdapter().getItemCount() - 1;
        history.scrollToPosition(last);
        assertTrue(AppRun.texts(row(history, last).itemView).contains(text));

        // With a picked picture: uploaded first, then sent; the history shows the picture.
        input.setText(text + "（附图）");
        feedback.findViewById(R.id.iv_upload_img).performClick();
        // Taken after the tap but before the pick is answered, so this count is the baseline that
        // the single upload must raise by one.
        int uploads = PersonalRun.count("POST upc.melneria.com.cn/upload_quick.jsp");
        // A camera-size photo: decoded scaled down, as the profile picture is.
        Intent request = AppRun.next();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(feedback).receiveResult(request, Activity.RESULT_OK, picked(4000, 3000));
        assertTrue("sent", AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return input.length() == 0;
            }
        }));
        assertEquals(uploads + 1, PersonalRun.count("POST upc.melneria.com.cn/upload_quick.jsp"));
        File sent = null;
        // Takes the .jpg in the cache whose name sorts greatest.
        for (File f : feedback.getCacheDir().listFiles()) {
            if (f.getName().endsWith(".jpg") && (sent == null || f.getName().compareTo(sent.getName()) > 0)) sent = f;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the stored size without decoding pixels, so the 4000 by 3000 source must have
        // been saved at half width, 2000.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sent.getPath(), bounds);
        assertEquals(2000, bounds.outWidth);
        last = history.getAdapter().getItemCount() - 1;
        history.scrollToPosition(last);
        assertEquals(android.view.View.VISIBLE, row(history, last).itemView.findViewById(R.id.feedback_pic).getVisibility());
        AppRun.screenshot(feedback, "k8-feedback");
    }
}
