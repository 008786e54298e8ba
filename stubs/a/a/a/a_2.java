package a.a.a;

import java.io.File;

/**
 * Stand-in for the camera helper library's callbacks: the photo's file, or the error.
 */
public interface a_2 {
    void a(File file, b.b_2 source, int type);

    void a(Exception exception, b.b_2 source, int type);
}
