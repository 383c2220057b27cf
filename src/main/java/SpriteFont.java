import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// A sprite sheet, or a font whose frame i is the glyph of characters.charAt(i).
// The .GT format: the frame count, then the x, y, width and height of each frame in the picture,
// all 2-byte big-endian numbers, then the PNG that holds the frames.
public final class SpriteFont {

    private static final int[] CORNER_TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR,
            Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180};
    private Image sheet;
    private int[][] frames;
    private String characters = "";
    private int lineHeight;

    public static byte[] readResource(String path) throws java.io.IOException {
        InputStream in = SpriteFont.class.getResourceAsStream(path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        return bytes.toByteArray();
    }

    // The flag is true in every call: the PNG keeps its own transparency.
    public void load(byte[] data, boolean flag) {
        frames = new int[readNumber(data, 0)][4];
        for (int i = 0; i < frames.length; i++) {
            for (int j = 0; j < 4; j++) {
                frames[i][j] = readNumber(data, 2 + 8 * i + 2 * j);
            }
            lineHeight = Math.max(lineHeight, frames[i][3]);
        }
        int pngStart = 2 + 8 * frames.length;
        sheet = Image.createImage(data, pngStart, data.length - pngStart);
    }

    public void loadFont(byte[] data, String characters, boolean flag) {
        load(data, flag);
        this.characters = characters;
    }

    private static int readNumber(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF;
    }

    public int frameWidth(int frame) {
        return frames[frame][2];
    }

    public int frameHeight(int frame) {
        return frames[frame][3];
    }

    // flip 1 mirrors the frame left to right; x, y is its top-left either way.
    public void drawFrameAt(Graphics gfx, int frame, int x, int y, int flip) {
        drawRegion(gfx, frame, x, y, flip == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
    }

    // Corner 0: plain, from its top-left; 1: mirrored left to right, from its top-right;
    // 2: flipped top to bottom, from its bottom-left; 3: both, from its bottom-right.
    public void drawCornerFrame(Graphics gfx, int frame, int x, int y, int corner) {
        drawRegion(gfx, frame, corner % 2 == 1 ? x - frameWidth(frame) : x,
                corner >= 2 ? y - frameHeight(frame) : y, CORNER_TRANSFORMS[corner]);
    }

    private void drawRegion(Graphics gfx, int frame, int left, int top, int transform) {
        gfx.drawRegion(sheet, frames[frame][0], frames[frame][1], frames[frame][2], frames[frame][3],
                transform, left, top, Graphics.TOP | Graphics.LEFT);
    }

    public int lineHeight() {
        return lineHeight;
    }

    // A character the font lacks (frame -1), the space among them, advances the pen by half a line.
    private int advance(int frame) {
        return frame < 0 ? lineHeight / 2 : frameWidth(frame);
    }

    public int textWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += advance(characters.indexOf(text.charAt(i)));
        }
        return width;
    }

    // One line from its top-left, the only anchor the game uses.
    public void drawText(Graphics gfx, String text, int x, int y, int anchor) {
        for (int i = 0; i < text.length(); i++) {
            int frame = characters.indexOf(text.charAt(i));
            if (frame >= 0) {
                drawFrameAt(gfx, frame, x, y, 0);
            }
            x += advance(frame);
        }
    }

    // '^' breaks a line and words wrap at the box's width. Flags 0: left-aligned from the box's top;
    // 7: each line and the whole block centred in the box.
    public void drawWrapped(Graphics gfx, String text, int x, int y, int width, int height, int flags) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('^', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            int wordStart = start;
            while (wordStart < end) {
                int wordEnd = text.indexOf(' ', wordStart);
                if (wordEnd < 0 || wordEnd > end) {
                    wordEnd = end;
                }
                String word = text.substring(wordStart, wordEnd);
                if (line.length() > 0 && textWidth(line + " " + word) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = line.length() > 0 ? line + " " + word : word;
                }
                wordStart = wordEnd + 1;
            }
            lines.addElement(line);
            start = end + 1;
        }
        boolean centred = flags == 7;
        int top = centred ? y + (height - lines.size() * lineHeight()) / 2 : y;
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int left = centred ? x + (width - textWidth(line)) / 2 : x;
            drawText(gfx, line, left, top + i * lineHeight(), 0);
        }
    }
}
