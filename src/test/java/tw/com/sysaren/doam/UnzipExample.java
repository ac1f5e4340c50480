/*
 * Copies the OBB file named by the obb system property into the app's obb folder as
 * main.<version>.<package>.obb. It then asks Unzip for that path, extracts the file, and prints
 * each regular file under the folder's new subfolder with its size.
 */
package tw.com.sysaren.doam;

import android.content.Context;
import android.os.Environment;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

// The calling app's part: Robolectric stands in for the device, this class for the app and the store.
@RunWith(RobolectricTestRunner.class)
public class UnzipExample {
	@Test
	public void run() throws Exception {
		Context nContext = RuntimeEnvironment.getApplication();
		String nPackageName = nContext.getPackageName();
		// Needs -Dversion set; without it getInteger returns null and unboxing throws.
		int nVersion = Integer.getInteger("version");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File nFolder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + nPackageName);
		nFolder.mkdirs();
		// Files.copy refuses an existing target, so a file left from an earlier run makes this
		// throw.
		Files.copy(new File(System.getProperty("obb")).toPath(), new File(nFolder, "main." + nVersion + "." + nPackageName + ".obb").toPath());
		String nPath = Unzip.GetAPKObbMainFile(nContext, nVersion);
		System.out.println("Main OBB file: " + nPath);
		Unzip.DcompressObbFile(nPath);
		Files.walk(new File(nFolder, "new").toPath()).filter(Files::isRegularFile)
			.forEach(p -> System.out.println(p + " " + p.toFile().length() + " bytes"));
	}
}
