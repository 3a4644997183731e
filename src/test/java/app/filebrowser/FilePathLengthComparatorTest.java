package app.filebrowser;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class FilePathLengthComparatorTest {
  /** Deleting a tree walks this order: a folder's descendants come before the folder itself. */
  @SuppressWarnings("unchecked")
  @Test
  public void descendantsSortBeforeTheirFolder() {
    File dir = new File("/tmp/a");
    File child = new File(dir, "b");
    File grandChild = new File(child, "c.txt");
    List<File> files = new ArrayList<>(Arrays.asList(dir, grandChild, child));
    files.sort(new FilePathLengthComparator());
    assertEquals(Arrays.asList(grandChild, child, dir), files);
  }
}
