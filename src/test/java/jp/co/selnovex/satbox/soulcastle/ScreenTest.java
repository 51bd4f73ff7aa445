package jp.co.selnovex.satbox.soulcastle;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A test of the app on its screen: each test is a new process, and ends with it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTest {
	protected Host host;

	@Before
	public void newProcess() throws Exception {
		Host.prepare();
	}

	@After
	public void close() {
		if (host != null) {
			host.close();
		}
	}
}
