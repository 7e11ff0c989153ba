package com.pelredor.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: plays the intro, then installs the data on the first run and hands over to the
 * service and the game activity.
 */
public class SLaunchActivity extends Activity {
	SVedioScreen vedioScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the intro starts, since getDataPath reads preferences through gCurActivity.
		SUtility.gCurActivity = this;
		vedioScreen = new SVedioScreen(this);
		vedioScreen.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		vedioScreen.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		vedioScreen.suspend();
	}

	/**
	 * Run once by SVedioScreen when the intro ends. On the first run (no DataPath yet) the assets
	 * under resbase/ are copied to the files dir, which becomes DataPath.
	 */
	public void excLauncher() {
		try {
			if (SUtility.getDataPath().length() == 0) {
				File dataDir = getFilesDir();
				copyAssets("resbase", new File(dataDir, "resbase"));
				// DataPath is stored only after every asset is copied, so a copy that throws
				// leaves it empty and the next launch copies again.
				getSharedPreferences("global", Context.MODE_PRIVATE).edit()
						.putString("DataPath", dataDir.getAbsolutePath()).commit();
				Log.d("SOG", "install complete: " + dataDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The service and the game start even when the install threw.
		startService(new Intent(this, SService.class));
		startActivity(new Intent(this, SNativeActivity.class));
		// Finished, so back from the game does not return to the intro.
		finish();
	}

	/**
	 * An asset path that lists no children is a file; its folders are made as it is written.
	 */
	private void copyAssets(String path, File dest) throws IOException {
		String[] children = getAssets().list(path);
		// An empty asset folder also lists no children; open then throws and the install stops.
		if (children == null || children.length == 0) {
			dest.getParentFile().mkdirs();
			InputStream in = getAssets().open(path);
			FileOutputStream out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			// read gives -1 at the end of the asset, which ends the loop.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			out.close();
			in.close();
			return;
		}
		for (String child : children)
			copyAssets(path + "/" + child, new File(dest, child));
	}
}
