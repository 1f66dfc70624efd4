/*
 * Holds one static, mutable image list that lives as long as the process.
 */
package app.util;

import com.fennotix.clean.home.tool.image.FileEntity;

import java.util.ArrayList;
import java.util.List;

public class FileSizeUtil {

    /**
     * The image list ImageActivity and its preview share.
     */
    public static List<FileEntity> imageList = new ArrayList<>();
}
