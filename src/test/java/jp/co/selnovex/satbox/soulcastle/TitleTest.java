package jp.co.selnovex.satbox.soulcastle;

import android.graphics.Bitmap;
import android.graphics.Color;

import jp.co.selnovex.satbox.soulcastle.title.TitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleTest {

	@Test
	public void theManifestsLauncherShowsTheTitleWithItsButtons() throws Exception {
		Host host = Host.launch().run(1500);
		assertTrue(host.activity() instanceof TitleActivity);
		Bitmap screen = host.surface();
		// title_gamestart, title_ranking and sponsor at x 30, y 170, 250 and 330; the background beside them
		assertEquals(Color.rgb(0x2e, 0x7d, 0x32), screen.getPixel(200, 180) | 0xff000000);
		assertEquals(Color.rgb(0x15, 0x65, 0xc0), screen.getPixel(200, 260) | 0xff000000);
		assertEquals(Color.rgb(0xad, 0x14, 0x57), screen.getPixel(200, 340) | 0xff000000);
	}
}
