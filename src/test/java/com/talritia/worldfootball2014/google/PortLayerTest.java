package com.talritia.worldfootball2014.google;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the port layer carries for the game: the cup record kept by xEngine.recordStore, the
 * clip and translation that drawFont and drawTileScreen rely on, and the pixels ChangeColor reads
 * and writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortLayerTest {
	/**
	 * gPaint does nothing, so only the calls made by the tests draw.
	 */
	private final myGameCanvas canvas = new myGameCanvas() {
		void gPaint(Graphics g) {
		}
	};

	@Before
	public void activity() {
		// Each test gets a new activity as midlet.
		USoccer.midlet = Robolectric.buildActivity(USoccer.class).get();
	}

	@Test
	public void savedRecordComesBackAfterAFreshOpen() throws Exception {
		xEngine.record = new byte[] { 3, 1, 4, 1, 5 };
		assertTrue(xEngine.recordStore(true));
		xEngine.record = new byte[] { 9, 9 };
		// The second save replaces the first, so one record holding the last bytes is left.
		assertTrue(xEngine.recordStore(true));
		xEngine.record = null;
		assertTrue(xEngine.recordStore(false));
		assertArrayEquals(new byte[] { 9, 9 }, xEngine.record);
		assertEquals(1, RecordStore.openRecordStore("laker", false).getNumRecords());
	}

	@Test
	public void loadingWithNothingSavedLeavesTheRecordAlone() {
		byte[] before = { 7 };
		xEngine.record = before;
		assertFalse(xEngine.recordStore(false));
		// With nothing saved, false is returned and the very same array stays in place.
		assertSame(before, xEngine.record);
	}

	@Test
	public void glyphIsDrawnOnlyInsideItsCellAndTheClipIsRestored() {
		// a font of two 4-px glyphs, 'A' white and 'B' red, 6 px high
		int[] font = new int[8 * 6];
		for (int i = 0; i < font.length; i++)
			font[i] = (i % 8) < 4 ? Color.WHITE : Color.RED;
		canvas.fontImg = Image.createRGBImage(font, 8, 6, true);
		// Indexed by character: {x, y, width} on the sheet.
		canvas.fontCoords = new int[256][3];
		canvas.fontCoords['A'] = new int[] { 0, 0, 4 };
		canvas.fontCoords['B'] = new int[] { 4, 0, 4 };
		canvas.fontHeight = 6;
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new Canvas(b));
		g.translate(5, 2);
		g.setClip(0, 0, 30, 15);
		// 8 is the two 4-px widths. B starts at translate 5 + x 10 = 15, A at 19, and 23 is past
		// the end.
		assertEquals(8, canvas.drawFont("BA", -1, -1, false, false, false, 10, 3, g));
		// B's cell holds red, A's white, and the rest of the font sheet stays outside
		assertEquals(Color.RED, b.getPixel(15, 6));
		assertEquals(Color.WHITE, b.getPixel(19, 6));
		assertEquals(0, b.getPixel(23, 6));
		assertEquals(0, b.getPixel(14, 6));
		assertEquals(0, b.getPixel(15, 5));
		// The clip set before the call, in translated coordinates, is back unchanged.
		assertEquals(0, g.getClipX());
		assertEquals(0, g.getClipY());
		assertEquals(30, g.getClipWidth());
		assertEquals(15, g.getClipHeight());
	}

	@Test
	public void blueSpritePixelsTakeTheTeamColour() throws Exception {
		Bitmap sprite = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		sprite.setPixel(0, 0, Color.rgb(0, 0, 255));
		// A grey pixel that is not blue, so it must come through unchanged.
		sprite.setPixel(1, 0, Color.rgb(200, 200, 200));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		sprite.compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] data = png.toByteArray();
		canvas.loadSprite(data, 0, 3, 1);
		canvas.ChangeColor(1, 256, 0, 0, 0, 0, 0);
		int[] px = new int[2];
		canvas.spritesList[1].getRGB(px, 0, 2, 0, 0, 2, 1);
		assertEquals(Color.rgb(255, 0, 0), px[0]);
		assertEquals(Color.rgb(200, 200, 200), px[1]);
		// the source bank is left as it was
		canvas.spritesList[0].getRGB(px, 0, 2, 0, 0, 2, 1);
		assertEquals(Color.rgb(0, 0, 255), px[0]);
	}
}
