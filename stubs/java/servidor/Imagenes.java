// Placeholder images for ServidorReemplazo: a small solid-colour JPEG (javax.imageio) or PNG (written by hand).
package servidor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

class Imagenes {

    private static final int ANCHO = 64, ALTO = 40;

    static byte[] crear(String nombre, boolean jpg) throws IOException {
        int rgb = 0x406080 ^ (nombre.replaceAll("-\\d+x\\d+", "").hashCode() & 0x3F3F3F);
        if (jpg) {
            try {
                BufferedImage im = new BufferedImage(ANCHO, ALTO, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < ALTO; y++) for (int x = 0; x < ANCHO; x++) im.setRGB(x, y, rgb);
                ByteArrayOutputStream s = new ByteArrayOutputStream();
                if (ImageIO.write(im, "jpg", s)) return s.toByteArray();
            } catch (Throwable sinAwt) {
                // sin java.awt: se sirve PNG
            }
        }
        byte[] crudo = new byte[ALTO * (1 + ANCHO * 3)];
        for (int y = 0; y < ALTO; y++)
            for (int x = 0; x < ANCHO; x++) {
                int o = y * (1 + ANCHO * 3) + 1 + x * 3;
                crudo[o] = (byte) (rgb >> 16);
                crudo[o + 1] = (byte) (rgb >> 8);
                crudo[o + 2] = (byte) rgb;
            }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(crudo);
        }
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        trozo(s, "IHDR", ByteBuffer.allocate(13).putInt(ANCHO).putInt(ALTO).put(new byte[]{8, 2, 0, 0, 0}).array());
        trozo(s, "IDAT", z.toByteArray());
        trozo(s, "IEND", new byte[0]);
        return s.toByteArray();
    }

    private static void trozo(ByteArrayOutputStream s, String tipo, byte[] d) throws IOException {
        DataOutputStream o = new DataOutputStream(s);
        byte[] t = tipo.getBytes(StandardCharsets.US_ASCII);
        CRC32 c = new CRC32();
        c.update(t);
        c.update(d);
        o.writeInt(d.length);
        o.write(t);
        o.write(d);
        o.writeInt((int) c.getValue());
    }
}
