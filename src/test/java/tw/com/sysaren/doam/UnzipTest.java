package tw.com.sysaren.doam;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnzipTest {
	private final Context m_Context = RuntimeEnvironment.getApplication();
	private File m_ObbFolder;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		m_ObbFolder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + m_Context.getPackageName());
		m_ObbFolder.mkdirs();
	}

	private File obb(int a_Version) throws Exception {
		File nFile = new File(m_ObbFolder, "main." + a_Version + "." + m_Context.getPackageName() + ".obb");
		nFile.createNewFile();
		return nFile;
	}

	@Test
	public void findsMainObbFile() throws Exception {
		assertEquals(obb(3).getPath(), Unzip.GetAPKObbMainFile(m_Context, 3));
	}

	@Test
	public void returnsNullWithoutUsableMainFile() throws Exception {
		obb(0);
		obb(3);
		assertNull(Unzip.GetAPKObbMainFile(m_Context, 0));
		assertNull(Unzip.GetAPKObbMainFile(m_Context, 4));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(Unzip.GetAPKObbMainFile(m_Context, 3));
	}
}
