/*
 * Part of the stand-in server (see StandInServer): stands in for file hosts the browser downloads
 * from (files.example) and for a video site's media files (v.qq.com, one of the sites whose pages
 * the browser looks for videos on, asset videourllist). Any path names a file whose bytes are made from their offset
 * ((offset * 31 + 7) & 0xFF), size bytes long (parameter size, default 65536), sent at most chunk
 * bytes (default 8192) each slow milliseconds (default 0), with byte ranges (Range: bytes=a-b)
 * answered 206, so that downloads can be split, paused and resumed.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;

final class FilesApi {

    private FilesApi() {
    }

    /** The byte at offset i of every served file. */
    static byte at(long i) {
        return (byte) ((i * 31 + 7) & 0xFF);
    }

    static void register() {
        StandInServer.Route file = r -> {
            long size = r.intParam("size", 65536);
            int slow = r.intParam("slow", 0);
            int chunk = r.intParam("chunk", 8192);
            long[] range = range(r, size);
            long from = range[0];
            long to = range[1];
            r.exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            r.exchange.sendResponseHeaders((int) range[2], to - from + 1);
            try (OutputStream out = r.exchange.getResponseBody()) {
                byte[] buffer = new byte[chunk];
                for (long i = from; i <= to; ) {
                    int n = (int) Math.min(chunk, to - i + 1);
                    for (int k = 0; k < n; k++) {
                        buffer[k] = at(i + k);
                    }
                    out.write(buffer, 0, n);
                    out.flush();
                    i += n;
                    if (slow > 0) {
                        sleep(slow);
                    }
                }
            } catch (IOException e) {
                // the client stopped reading (a paused download)
            }
        };
        StandInServer.route("files.example", "/", file);
        StandInServer.route("v.qq.com", "/", file);
    }

    /**
     * The bytes {from, to} of a file of size bytes that the request's Range (bytes=a-b) asks for,
     * the whole file without one, and the status to answer with (206 for a range); sets the range
     * headers.
     */
    static long[] range(StandInServer.Request r, long size) {
        long from = 0;
        long to = size - 1;
        String range = r.exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Long.parseLong(ends[0].trim());
            to = ends[1].trim().isEmpty() ? size - 1 : Math.min(size - 1, Long.parseLong(ends[1].trim()));
            status = 206;
            r.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        r.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        return new long[]{from, to, status};
    }

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
