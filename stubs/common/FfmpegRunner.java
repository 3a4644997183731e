package common;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * STAND-IN for ffmpeg-kit (FFmpegKit.executeWithArguments(String[]) -> session.getReturnCode().getValue()),
 * which is not served here. It runs Debian's /usr/bin/ffmpeg with the same arguments and hands back its exit code.
 */
public final class FfmpegRunner {

    /** The session's return code; 0 = success. */
    public static final class ReturnCode {
        public final int value;

        ReturnCode(int value) {
            this.value = value;
        }
    }

    public final ReturnCode returnCode;

    private FfmpegRunner(int value) {
        this.returnCode = new ReturnCode(value);
    }

    public static FfmpegRunner execute(String[] arguments) {
        ArrayList<String> cmd = new ArrayList<>();
        cmd.add("/usr/bin/ffmpeg");
        cmd.add("-nostdin"); // ffmpeg-kit never reads a terminal
        cmd.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(System.getProperty("java.io.tmpdir"), "ffmpeg-standin.log")))
                    .start();
            return new FfmpegRunner(process.waitFor());
        } catch (Exception e) {
            return new FfmpegRunner(1);
        }
    }
}
