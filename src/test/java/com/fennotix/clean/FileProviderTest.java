/*
 * Writes a text file under Download on external storage and gets a content URI for it from
 * FileProviderUtils. The test checks the URI's scheme and provider authority, so the provider must
 * map that location. It then reads the file back through the ContentResolver and checks the MIME
 * type the provider reports.
 */
package com.fennotix.clean;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import app.util.FileProviderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {

    @Test
    public void contentUriForAFileOpensThroughTheAppsProvider() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(Environment.getExternalStorageDirectory(), "Download/note.txt");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("cache note");
        }

        Uri uri = FileProviderUtils.getUriForFile(app, file);
        assertEquals("content", uri.getScheme());
        assertEquals("com.fennotix.clean.updatefileprovider", uri.getAuthority());
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(app.getContentResolver().openInputStream(uri)))) {
            assertEquals("cache note", reader.readLine());
        }
        // The type is derived from the .txt extension.
        assertEquals("text/plain", app.getContentResolver().getType(uri));
    }
}
