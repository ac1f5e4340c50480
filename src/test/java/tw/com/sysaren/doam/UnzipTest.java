/*
 * Robolectric tests for how Unzip finds and extracts the main OBB file. Before each test, setUp
 * marks external storage mounted and creates the app's obb folder. The obb helper creates an empty
 * file there under the expected name. The tests expect a path for an existing version, and null
 * for version 0, a missing version or unmounted storage. They also expect extraction only into the
 * folder's new subfolder.
 */
package tw.com.sysaren.doam;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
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

	/**
	 * For version 3 this gives main.3.<package>.obb; an existing file is kept, since createNewFile
	 * then just returns false.
	 */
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
		// Version 0 must give null even though its file exists.
		assertNull(Unzip.GetAPKObbMainFile(m_Context, 0));
		assertNull(Unzip.GetAPKObbMainFile(m_Context, 4));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(Unzip.GetAPKObbMainFile(m_Context, 3));
	}

	@Test
	public void extractsMainObbFileIntoNewFolderOnly() throws Exception {
		ZipOutputStream nZip = new ZipOutputStream(new FileOutputStream(obb(3)));
		for(String nName : new String[]{"a.txt", "docs/", "docs/b.txt", "../evil.txt"}) {
			nZip.putNextEntry(new ZipEntry(nName));
			nZip.write(nName.getBytes());
		}
		nZip.close();
		String nPath = Unzip.GetAPKObbMainFile(m_Context, 3);
		File nNew = new File(m_ObbFolder, "new");
		Unzip.DcompressObbFile(null);
		assertFalse(nNew.exists());
		Unzip.DcompressObbFile(nPath);
		assertEquals("a.txt", new String(Files.readAllBytes(new File(nNew, "a.txt").toPath())));
		assertEquals("docs/b.txt", new String(Files.readAllBytes(new File(nNew, "docs/b.txt").toPath())));
		// Resolving ../ against new would put evil.txt in the obb folder itself.
		assertFalse(new File(m_ObbFolder, "evil.txt").exists());
	}
}
