/*
 * Builds small .GT sheets in memory with java.awt and ImageIO, loads them into SpriteFont, draws
 * into fresh 30x30 lcdui images, which start white, and reads pixels back to check placement,
 * flips, text width, wrapping and centring. The phone is started once so lcdui images can be made
 * and drawn on.
 */
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// SpriteFont's rules on sheets built here in the .GT format.
public class SpriteFontTest {

    /**
     * Opaque RGB with no alpha byte, as Phone.pixel returns it.
     */
    private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, YELLOW = 0xFFFF00,
            BLACK = 0x000000, WHITE = 0xFFFFFF;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    // frames: {x, y, width, height} each; pixels: the sheet's rows of RGB.
    private static byte[] sheet(int[][] frames, int[][] pixels) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // DataOutputStream writes shorts big-endian, as SpriteFont.readNumber reads them; the PNG
        // starts right after, at 2 + 8 times the frame count.
        out.writeShort(frames.length);
        for (int i = 0; i < frames.length; i++) {
            for (int j = 0; j < 4; j++) {
                out.writeShort(frames[i][j]);
            }
        }
        BufferedImage png = new BufferedImage(pixels[0].length, pixels.length, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < pixels.length; y++) {
            for (int x = 0; x < pixels[y].length; x++) {
                // Forces full alpha, so the drawn pixels are exactly these colours.
                png.setRGB(x, y, 0xFF000000 | pixels[y][x]);
            }
        }
        ImageIO.write(png, "png", out);
        return bytes.toByteArray();
    }

    @Test
    public void cornerFramesArePlacedAndFlippedByTheirCorner() throws Exception {
        SpriteFont sprites = new SpriteFont();
        // One 2x2 frame: red, green on top, blue, yellow below.
        sprites.load(sheet(new int[][] {{0, 0, 2, 2}}, new int[][] {{RED, GREEN}, {BLUE, YELLOW}}), true);
        Image image = Image.createImage(30, 30);
        Graphics gfx = image.getGraphics();
        sprites.drawCornerFrame(gfx, 0, 10, 10, 0);
        // Corner 1 at x 20 starts at 20 - 2 = 18 and is mirrored, so green lands at 18 and red at
        // 19.
        sprites.drawCornerFrame(gfx, 0, 20, 10, 1);
        // Corner 2 at y 20 starts at 18 and is flipped top to bottom: blue, yellow on row 18, red,
        // green on row 19.
        sprites.drawCornerFrame(gfx, 0, 10, 20, 2);
        // Corner 3 is rotated 180 degrees from 18, 18: yellow at its top-left, red at 19, 19.
        sprites.drawCornerFrame(gfx, 0, 20, 20, 3);
        sprites.drawFrameAt(gfx, 0, 24, 0, 1);
        assertEquals(RED, Phone.pixel(image, 10, 10));
        assertEquals(GREEN, Phone.pixel(image, 11, 10));
        assertEquals("mirrored, top-right at x", GREEN, Phone.pixel(image, 18, 10));
        assertEquals(RED, Phone.pixel(image, 19, 10));
        assertEquals("flipped, bottom-left at y", BLUE, Phone.pixel(image, 10, 18));
        assertEquals(RED, Phone.pixel(image, 10, 19));
        assertEquals("both, bottom-right at x, y", YELLOW, Phone.pixel(image, 18, 18));
        assertEquals(RED, Phone.pixel(image, 19, 19));
        assertEquals("mirrored from its top-left", GREEN, Phone.pixel(image, 24, 0));
    }

    @Test
    public void textIsMeasuredWrappedAndCentredByItsGlyphs() throws Exception {
        SpriteFont font = new SpriteFont();
        int[][] glyphs = new int[4][8];
        // All-zero pixels make both glyphs black: A is 3 wide, B is 5, and both 4 high, so the
        // line height is 4 and an unknown character such as a space advances 4 / 2 = 2.
        font.loadFont(sheet(new int[][] {{0, 0, 3, 4}, {3, 0, 5, 4}}, glyphs), "AB", true);
        assertEquals(8, font.textWidth("AB"));
        assertEquals("a space advances half a line", 10, font.textWidth("A B"));

        Image image = Image.createImage(30, 30);
        // In a 12-wide box "AB AB" would take 8 + 2 + 8 = 18, so it breaks into "AB" and "AB" at y
        // 0 and 4, and "^" puts "B" at y 8; nothing reaches x 9 on the first line or y 12.
        font.drawWrapped(image.getGraphics(), "AB AB^B", 0, 0, 12, 30, 0);
        assertEquals("words wrap at the box's width", BLACK, Phone.pixel(image, 0, 4));
        assertEquals(WHITE, Phone.pixel(image, 9, 0));
        assertEquals("'^' breaks the line", BLACK, Phone.pixel(image, 4, 8));
        assertEquals(WHITE, Phone.pixel(image, 0, 12));

        image = Image.createImage(30, 30);
        // Centred in a 13x10 box, A's 3x4 glyph goes to left (13 - 3) / 2 = 5 and top (10 - 4) / 2
        // = 3, filling x 5 to 7 and y 3 to 6.
        font.drawWrapped(image.getGraphics(), "A", 0, 0, 13, 10, 7);
        assertEquals("centred in the box", BLACK, Phone.pixel(image, 5, 3));
        assertEquals(WHITE, Phone.pixel(image, 4, 3));
        assertEquals(WHITE, Phone.pixel(image, 5, 2));
        assertEquals(WHITE, Phone.pixel(image, 8, 3));
    }
}
