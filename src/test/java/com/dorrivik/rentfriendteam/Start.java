package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test: the normal run skips it). The back end's replacement on 127.0.0.1 with its
 * data file, then the app as Android starts it (the manifest's application and launcher) under
 * Robolectric with the server setting pointing at it, a GPS fix in Shenzhen, the main looper until
 * the first replies are in; prints the texts on the screen and saves its picture as target/start.png.
 * Run: mvn -o test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = TestBackend.CityGeocoder.class)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("back end: " + TestBackend.url() + " with stubs/backend/data.json");
		Application app = RuntimeEnvironment.getApplication();
		// The launcher named in the manifest, so the run starts whatever screen it declares; with
		// no launcher this is null and the next line throws.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("application: " + app.getClass().getName() + ", launcher: "
				+ launch.getComponent().getClassName());
		Activity screen = Robolectric
				.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// CityGeocoder, named in @Config, gives any fix the locality 深圳市; the coordinates only
		// reach the Address.
		TestBackend.gpsFix(22.54, 114.06);
		TestBackend.idleUntil(() -> screen.findViewById(R.id.fragment_post_lv) != null
				&& !screen.findViewById(R.id.loading).isShown()
				&& screen.findViewById(R.id.framelayout).isShown());
		// the banner's pictures load on the image loader's threads
		Thread.sleep(1500);
		// An always-true condition just runs the looper once more, for the replies posted while
		// the thread slept.
		TestBackend.idleUntil(() -> true);

		View decor = screen.getWindow().getDecorView();
		System.out.println("the screen shows:");
		printTexts(decor);
		// createBitmap throws on a width or height of 0, which a decor not yet laid out has; at
		// xhdpi one dp is 2 px, so w360dp is 720 px.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is not shown hides its whole subtree, so nothing under it is printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.length() > 0) {
				System.out.println("  " + text.getText());
			} else if (view instanceof EditText && text.getHint() != null) {
				System.out.println("  [" + text.getHint() + "]");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
