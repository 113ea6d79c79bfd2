/* Part of the stand-in for the app's own server (not served here); see StubServer. */
package com.obmetra.stubserver;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import javax.imageio.ImageIO;

/** Photos for the stand-in server: uploaded base64 decoded, kept as JPEG, with a thumbnail. */
class Images {
    static final int THUMB = 200;

    /** Returns {full JPEG, thumbnail JPEG}, or null when the text is not a picture. */
    static byte[][] photo(String base64) {
        if (base64 == null) return null;
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img == null) return null;
            boolean isJpeg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
            return new byte[][] {isJpeg ? bytes : jpeg(img, img.getWidth(), img.getHeight()), thumbnail(img)};
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    static byte[] thumbnail(BufferedImage img) {
        double scale = Math.min(1.0, (double) THUMB / Math.max(img.getWidth(), img.getHeight()));
        return jpeg(img, Math.max(1, (int) Math.round(img.getWidth() * scale)), Math.max(1, (int) Math.round(img.getHeight() * scale)));
    }

    /** Draws the picture at the given size on an opaque canvas and encodes it as JPEG. */
    static byte[] jpeg(BufferedImage src, int w, int h) {
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(out, "jpg", bos);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bos.toByteArray();
    }

    /** A plain picture for starting data: a gradient, with a head-and-shoulders shape when person is set. */
    static BufferedImage picture(Color color, boolean person) {
        int size = 480;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, color.brighter(), size, size, color.darker()));
        g.fillRect(0, 0, size, size);
        if (person) {
            g.setColor(new Color(255, 255, 255, 200));
            g.fillOval(165, 90, 150, 150);
            g.fillOval(90, 270, 300, 300);
        }
        g.dispose();
        return img;
    }
}
