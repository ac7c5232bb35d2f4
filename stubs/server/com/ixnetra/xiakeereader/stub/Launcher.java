// The device launcher: runs the app under Robolectric as a phone would (book-server stand-in, the
// manifest's launcher activity, the screens and services the app starts), prints each screen and
// saves PNGs. Run: mvn -q test -Dtest=Launcher [-Dsteps=stubs/steps/open-book.txt]
package com.ixnetra.xiakeereader.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;
import java.io.*;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<Activity> stopped = new HashSet<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    private Toast seenToast;
    private int startId;

    @Test
    public void run() throws Exception {
        BookServer.start();
        app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
            if (found.isEmpty()) throw new AssertionError("the manifest has no MAIN/LAUNCHER activity");
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, found.get(0).activityInfo.name);
        }
        try {
            open(launch);
            settle();
            System.out.println(describe());
            String steps = System.getProperty("steps");
            if (steps == null || steps.isEmpty()) return;
            for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                seenToast = ShadowToast.getLatestToast();
                step(line.split("\\s+", 3));
                settle();
                System.out.println(describe());
            }
        } finally {
            if (top() != null) shot("target/screen.png");
        }
    }

    // ---- the system's part: screens, services, time ----------------------------------------------

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void open(Intent intent) throws Exception {
        PackageManager pm = app.getPackageManager();
        ComponentName cn = intent.getComponent();
        ResolveInfo ri = cn == null ? pm.resolveActivity(intent, 0) : null;
        if (ri != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            // An intent for another app never shows that app here: the top activity gets
            // RESULT_CANCELED at once, where Android would open the other app and deliver a result
            // only when the user comes back.
            System.out.println("-> outside the app (the user comes back at once): " + intent);
            try {
                if (top() != null) shadowOf(top()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            } catch (RuntimeException notForResult) { /* started without a request code */ }
            return;
        }
        Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        int mode = pm.getActivityInfo(cn, 0).launchMode, flags = intent.getFlags();
        // singleInstance is treated like singleTask inside this one stack, and
        // FLAG_ACTIVITY_CLEAR_TOP alone reuses the found activity with onNewIntent; Android gives
        // a singleInstance activity a task of its own and, for a standard activity started with
        // CLEAR_TOP but not SINGLE_TOP, finishes the old instance and creates a new one.
        boolean task = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().getClass() != cls || !(task || (singleTop && i == stack.size() - 1))) continue;
            while (stack.size() > i + 1) drop(stack.get(stack.size() - 1));
            System.out.println("-> back to " + cls.getSimpleName() + " (new intent)");
            c.newIntent(intent);
            show(c);
            return;
        }
        // The old top is paused and stopped before the new activity is created; Android pauses it
        // first but stops it only after the new one has resumed.
        if (!stack.isEmpty()) hide(stack.get(stack.size() - 1));
        System.out.println("-> open " + cls.getSimpleName());
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private void hide(ActivityController<? extends Activity> c) {
        if (stopped.add(c.get())) c.topActivityResumed(false).pause().stop();
    }

    private void show(ActivityController<? extends Activity> c) {
        if (stopped.remove(c.get())) c.restart().resume().topActivityResumed(true);   // restart() also starts (API > 27)
    }

    private void drop(ActivityController<? extends Activity> c) {
        System.out.println("<- closed " + c.get().getClass().getSimpleName());
        hide(c);
        stopped.remove(c.get());
        stack.remove(c);
        c.destroy();
    }

    private void startService(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent();
        ResolveInfo ri = cn == null ? app.getPackageManager().resolveService(intent, 0) : null;
        if (ri != null) cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        if (cn == null) { System.out.println("-> no such service: " + intent); return; }
        Class<? extends Service> cls = Class.forName(cn.getClassName()).asSubclass(Service.class);
        ServiceController<? extends Service> c = services.get(cls);
        System.out.println("-> service " + cls.getSimpleName() + (c == null ? " created" : " started again"));
        // startId is one counter shared by every service, so a service's first start may get a
        // number above 1; Android numbers the starts of each service on its own, beginning at 1.
        if (c == null) services.put(cls, Robolectric.buildService(cls, intent).create().startCommand(0, ++startId));
        else c.get().onStartCommand(intent, 0, ++startId);
    }

    /** Starts what the app asked for and drops finished screens; true when anything happened. */
    private boolean follow() throws Exception {
        boolean changed = false;
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) { startService(i); changed = true; }
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = i.getComponent() == null ? null : services.remove(Class.forName(i.getComponent().getClassName()));
            if (c != null) { System.out.println("<- service stopped"); c.destroy(); changed = true; }
        }
        while ((i = shadowOf(app).getNextStartedActivity()) != null) { open(i); changed = true; }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) continue;
            boolean wasTop = c.get() == top();
            // The finished activity is stopped and destroyed before the one below is restarted;
            // Android restarts and resumes the one below first and stops and destroys the finished
            // one afterwards.
            drop(c);
            if (wasTop && !stack.isEmpty()) show(stack.get(stack.size() - 1));
            changed = true;
        }
        return changed;
    }

    /** Lets time pass (real and looper time) until the screen stays the same; at most ~5 s. */
    private void settle() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 5000, stableSince = 0, jumped = 0;
        String last = null;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            main.idleFor(Duration.ofMillis(50));
            boolean moved = follow();
            String now = describe();
            if (moved || !now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince >= 700) {
                // quiet: a task posted for soon (a delay, a timer) is waited for in looper time only
                long due = main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
                if (due <= 0 || jumped + due > 3000) break;
                main.idleFor(Duration.ofMillis(due));
                jumped += due;
            }
        }
    }

    // ---- what is on the screen -------------------------------------------------------------------

    /** Windows above the top activity's own (its dialogs and popups), bottom first. */
    private List<View> extraWindows() {
        List<View> out = new ArrayList<>();
        Set<View> decors = new HashSet<>();
        for (ActivityController<? extends Activity> c : stack) decors.add(c.get().getWindow().getDecorView());
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        for (String name : wmg.getViewRootNames()) {
            View root = wmg.getRootView(name);
            if (root == null || decors.contains(root) || !root.isShown()) continue;
            Context c = root.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (!(c instanceof Activity) || c == top()) out.add(root);
        }
        return out;
    }

    private String describe() {
        Activity a = top();
        if (a == null) return "== (no screen: the app has closed) ==";
        StringBuilder out = new StringBuilder("== " + a.getClass().getName() + " ==\n");
        walk(a.getWindow().getDecorView(), out);
        for (View w : extraWindows()) {
            out.append("-- window ").append(w.getClass().getSimpleName()).append(" --\n");
            walk(w, out);
        }
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t != seenToast) out.append("toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        return out.toString();
    }

    private void walk(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        if (id != null) out.append(id).append("  ").append(typeName(v)).append(state(v)).append('\n');
        try {
            Method menu = method(v, "getMenu"), selected = method(v, "getSelectedItemId");
            if (menu != null && selected != null && v instanceof ViewGroup) {   // bottom navigation: its items
                Menu m = (Menu) menu.invoke(v);
                out.append("   ");
                for (int i = 0; i < m.size(); i++) {
                    out.append(' ').append(i).append(':').append(m.getItem(i).getTitle())
                            .append(m.getItem(i).getItemId() == (Integer) selected.invoke(v) ? "*" : "");
                }
                out.append('\n');
                return;
            }
            if (isList(v)) {   // one line per row: [adapter position] its texts
                ViewGroup list = (ViewGroup) v;
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    if (row.getVisibility() != View.VISIBLE) continue;
                    Object pos = v instanceof AdapterView ? ((AdapterView<?>) v).getFirstVisiblePosition() + i
                            : method(v, "getChildAdapterPosition", View.class).invoke(v, row);
                    out.append("    [").append(pos).append("]");
                    rowTexts(row, out);
                    out.append('\n');
                }
                return;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), out);
    }

    private void rowTexts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" \"").append(clip(((TextView) v).getText())).append('"');
        else if (v instanceof Checkable) out.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
        else if (!(v instanceof ViewGroup) && idName(v) != null) out.append(" #").append(idName(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rowTexts(((ViewGroup) v).getChildAt(i), out);
    }

    private static String state(View v) {
        String s = "";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) s = "  \"" + clip(t.getText()) + "\"";
            else if (v instanceof EditText && t.getHint() != null) s = "  hint \"" + clip(t.getHint()) + "\"";
        }
        if (v instanceof Checkable) s += ((Checkable) v).isChecked() ? "  [x]" : "  [ ]";
        if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) s += "  " + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax();
        return s;
    }

    private static String clip(CharSequence cs) {
        String s = cs.toString().replace("\n", "⏎");
        return s.length() > 100 ? s.substring(0, 100) + "…" : s;
    }

    private static String typeName(View v) {
        Class<?> c = v.getClass();
        while (c.getSimpleName().isEmpty()) c = c.getSuperclass();   // anonymous subclasses
        return c.getSimpleName();
    }

    private static String idName(View v) {
        if (v.getId() <= 0) return null;
        try {
            String pkg = v.getResources().getResourcePackageName(v.getId());
            return ("android".equals(pkg) ? "android:" : "") + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException generatedId) {
            return null;
        }
    }

    private static boolean isList(View v) {
        if (v instanceof AdapterView) return true;
        for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) if (c.getSimpleName().equals("RecyclerView")) return true;
        return false;
    }

    private static Method method(Object o, String name, Class<?>... types) {
        try {
            return o.getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    // ---- the user's part: steps and screenshots ------------------------------------------------

    private void step(String[] p) throws Exception {
        switch (p[0]) {
            // performClick calls the click listener even when the view is disabled, whereas a real
            // touch on a disabled view clicks nothing.
            case "tap": find(p[1]).performClick(); break;
            case "longtap": find(p[1]).performLongClick(); break;
            case "item": item(find(p[1]), Integer.parseInt(p[2].trim()), false); break;
            case "longitem": item(find(p[1]), Integer.parseInt(p[2].trim()), true); break;
            case "text":
                EditText e = (EditText) find(p[1]);
                e.setText(p.length > 2 ? p[2] : "");
                // The search action is sent whatever the field's imeOptions declare; a real
                // keyboard sends the action the field asks for.
                e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "back":
                List<View> windows = extraWindows();
                if (windows.isEmpty()) { top().onBackPressed(); break; }
                View w = windows.get(windows.size() - 1);   // a dialog or popup closes first
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "shot": shot(p[1]); break;
            default: throw new IllegalArgumentException("unknown step: " + String.join(" ", p));
        }
    }

    /** The first visible view with that id name, topmost window first. */
    private View find(String name) {
        if (top() == null) throw new AssertionError("no screen: the app has closed");
        List<View> roots = extraWindows();
        roots.add(0, top().getWindow().getDecorView());
        for (String pkg : new String[]{app.getPackageName(), "android", "android.support.design", "android.support.v7.appcompat"}) {
            int id = app.getResources().getIdentifier(name, "id", pkg);
            for (int i = roots.size() - 1; i >= 0 && id != 0; i--) {
                View v = findShown(roots.get(i), id);
                if (v != null) return v;
            }
        }
        throw new AssertionError("no visible view with id " + name);
    }

    private static View findShown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findShown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private void item(View v, int n, boolean longPress) throws Exception {
        View row;
        Method select = method(v, "setSelectedItemId", int.class), menu = method(v, "getMenu"),
                holderAt = method(v, "findViewHolderForAdapterPosition", int.class);
        if (v instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) v;
            row = a.getChildAt(n - a.getFirstVisiblePosition());
            if (!longPress) { a.performItemClick(row, n, a.getItemIdAtPosition(n)); return; }
        } else if (select != null && menu != null) {
            select.invoke(v, ((Menu) menu.invoke(v)).getItem(n).getItemId());
            return;
        } else if (holderAt != null) {
            Object h = holderAt.invoke(v, n);
            if (h == null) {   // not laid out yet: scroll there first
                method(v, "scrollToPosition", int.class).invoke(v, n);
                shadowOf(Looper.getMainLooper()).idle();
                h = holderAt.invoke(v, n);
            }
            row = h == null ? null : (View) h.getClass().getField("itemView").get(h);
        } else {
            throw new AssertionError(idName(v) + " is not a list");
        }
        if (row == null) throw new AssertionError(idName(v) + " shows no row " + n);
        if (longPress) row.performLongClick(); else row.performClick();
    }

    /** Draws the top activity's window, then its dialogs and popups, into a PNG. */
    private void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        if (w == 0 || h == 0) {
            w = app.getResources().getDisplayMetrics().widthPixels;
            h = app.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (View win : extraWindows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) win.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            Rect at = new Rect();
            Gravity.apply(lp.gravity, win.getWidth(), win.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at, View.LAYOUT_DIRECTION_LTR);
            canvas.save();
            canvas.translate(at.left, at.top);
            win.draw(canvas);
            canvas.restore();
        }
        File f = new File(file).getAbsoluteFile();
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("saved " + file + " (" + w + "x" + h + ")");
    }
}
