/*
 * Runs the app under Robolectric from its launcher and replays the space-separated steps in the
 * system property steps, one at a time. After each step it prints which activity shows, whether a
 * dialog is up, the latest toast and any intent that left the app, and saves a screenshot through
 * Host.save. While the steps run, a SecurityManager turns a System.exit call by the app into a
 * SecurityException, which ends the run instead of the JVM.
 */
package jp.co.selnovex.satbox.soulcastle;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app under Robolectric from its launcher activity on an 800x480 landscape
 * screen, replays the steps given in the system property steps, and after each one saves the
 * screen to target/screens/NN-step.png and prints which activity shows.
 * Steps, separated by spaces:
 *   tap:X,Y  hold:X,Y,MS  swipe:X1,Y1,X2,Y2  back  wait:MS
 *   menu:ID (finish, about, se_setting, bgm_setting, applink, satbox)  menuopen  menuclose
 *   ok  cancel  type:TEXT (the showing dialog)
 * Run it with: mvn -q test -Dtest=Start -Dsteps="wait:2000 tap:150,200"
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Every permission check passes, so checkExit is the only check that changes behaviour.
		SecurityManager exitTrap = new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("the app called System.exit(" + status + ")");
			}
		};
		Host.prepare();
		Host host = Host.launch().run(3000);
		report(host, 0, "start", null);
		String steps = System.getProperty("steps", "").trim();
		int n = 0;
		// Installed only after the start report, so only exits during steps are trapped; the
		// finally below removes it on every path, early returns included.
		System.setSecurityManager(exitTrap);
		try {
			// A blank property must give no steps: "".split would give one empty step, which would
			// reach the default case and throw.
			for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
				n++;
				// Kept from before the step: report gets an intent only when host.outside()
				// returns a different object afterwards, compared by reference.
				Intent sent = host.outside();
				try {
					step(host, step);
				} catch (SecurityException e) {
					System.out.println("step " + n + " " + step + ": " + e.getMessage() + ", so the app has ended");
					return;
				}
				if (host.activity() == null) {
					System.out.println("step " + n + " " + step + ": no activity is left, so the app has ended");
					return;
				}
				report(host, n, step, host.outside() == sent ? null : host.outside());
			}
		} finally {
			System.setSecurityManager(null);
		}
	}

	/**
	 * Splits at the first colon only, so type:TEXT keeps any later colons; "hold:100,200,500"
	 * gives args 100, 200 and 500. A missing or non-numeric argument throws and fails the test,
	 * since only SecurityException is caught.
	 */
	private static void step(Host host, String step) {
		String[] parts = step.split(":", 2);
		String[] args = parts.length > 1 ? parts[1].split(",") : new String[0];
		switch (parts[0]) {
		case "tap":
			host.tap(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
			break;
		case "hold":
			host.hold(Float.parseFloat(args[0]), Float.parseFloat(args[1]), Long.parseLong(args[2]));
			break;
		case "swipe":
			host.swipe(Float.parseFloat(args[0]), Float.parseFloat(args[1]), Float.parseFloat(args[2]), Float.parseFloat(args[3]));
			break;
		case "back":
			host.back();
			break;
		case "home":
			host.leaveAndReturn();
			break;
		case "wait":
			// Returns before the 700 ms run at the end, so wait:MS runs for exactly MS.
			host.run(Long.parseLong(args[0]));
			return;
		case "menu":
			Resources resources = host.activity().getResources();
			// The name is looked up as an id resource in the activity's package; an unknown name
			// gives id 0.
			host.menu(resources.getIdentifier(parts[1], "id", host.activity().getPackageName()));
			break;
		case "menuopen":
			host.openMenu();
			break;
		case "menuclose":
			host.closeMenu();
			break;
		case "ok":
			host.press(AlertDialog.BUTTON_POSITIVE);
			break;
		case "cancel":
			host.press(AlertDialog.BUTTON_NEGATIVE);
			break;
		case "type":
			host.type(parts[1]);
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step);
		}
		host.run(700);
	}

	private static void report(Host host, int n, String step, Intent link) throws Exception {
		// Non-alphanumerics become underscores, so step 3 "tap:150,200" is saved as
		// "03-tap_150_200".
		String name = String.format("%02d-%s", n, step.replaceAll("[^A-Za-z0-9_]", "_"));
		String shown = host.activity().getClass().getSimpleName();
		if (Host.dialog() != null) {
			shown += " with a dialog";
		}
		if (link != null) {
			shown += " (opened outside the app: " + link.getData() + ")";
		}
		// The latest toast of the whole run, so it may be one shown by an earlier step.
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		System.out.println("step " + n + " " + step + ": " + shown + (toast == null ? "" : " (last toast: " + toast + ")")
				+ " -> " + host.save(name));
	}
}
