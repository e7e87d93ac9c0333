/*
 * Stand-in for the app's backend (test and start-driver use only): the pictures. Every picture
 * address of the data set is a small solid-colour PNG (colour from the address); avatars and
 * feedback pictures are served as uploaded. Also draws the picture captcha's digits and the
 * slider captcha's background and piece.
 */
package shopping.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Pics extends Base {

    static final int SLIDER_W = 280;
    static final int SLIDER_H = 160;
    static final int PIECE = 40;

    /** 3x5 digit shapes, one row of three bits per entry. */
    private static final int[][] FONT = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    Pics(Data d, State s) {
        super(d, s);
    }

    /** img.shopping.example/<any path>: an upload if the path names one, else a solid PNG. */
    Object image(Req r) {
        String path = r.path;
        if (path.startsWith("/avatar/")) {
            String userId = path.substring(8).replaceAll("\\..*", "");
            State.User u = s.users.get(userId);
            if (u != null && u.avatar != null) return new Backend.Raw(200, "image/jpeg", u.avatar);
        }
        if (path.startsWith("/upload/")) {
            byte[] b = s.uploads.get(path.substring(8).replace("_120x90", "").replaceAll("\\..*", ""));
            if (b != null) return new Backend.Raw(200, "image/jpeg", b);
            return null;
        }
        int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        return new Backend.Raw(200, "image/png", solid(64, 64, rgb));
    }

    static byte[] solid(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, w, h, rgb);
        return png(img);
    }

    static byte[] digits(String text) {
        int scale = 6;
        BufferedImage img = new BufferedImage(text.length() * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, img.getWidth(), img.getHeight(), 0xf0f0e0);
        for (int i = 0; i < text.length(); i++) {
            int[] rows = FONT[text.charAt(i) - '0'];
            for (int y = 0; y < 5; y++) {
                for (int x = 0; x < 3; x++) {
                    if ((rows[y] >> (2 - x) & 1) != 0) fill(img, scale + (i * 4 + x) * scale, scale + y * scale, scale, scale, 0x203060);
                }
            }
        }
        return png(img);
    }

    static byte[] sliderBackground(int holeX, int holeY) {
        BufferedImage img = new BufferedImage(SLIDER_W, SLIDER_H, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, SLIDER_W, SLIDER_H, 0x7fb3d5);
        fill(img, 0, SLIDER_H / 2, SLIDER_W, SLIDER_H / 2, 0x82c29a);
        fill(img, holeX, holeY, PIECE, PIECE, 0x30404a);
        return png(img);
    }

    static byte[] sliderPiece() {
        return solid(PIECE, PIECE, 0xf5c542);
    }

    private static void fill(BufferedImage img, int x0, int y0, int w, int h, int rgb) {
        for (int y = y0; y < y0 + h && y < img.getHeight(); y++) {
            for (int x = x0; x < x0 + w && x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
