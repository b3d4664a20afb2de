/*
 * Checks ControlModel's tone frame and its other static calls under Robolectric. Before each test,
 * setUp clears the shared statics and opens MainActivity, so the screen's setup has run before the
 * model is used. The frame test sets controlData directly and calls playSound. It then reads two
 * things: the packed frame, through the private static currentSoundData, and the tones written
 * into playBuffer, each decoded by matching it against bufferOne or bufferZero. The second test
 * runs the speed presets, the heli defaults, the car frame and the byte converters in turn on the
 * same static state, so each step depends on the ones before it.
 */
package com.ixtatia.spcopter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 12 and 19: the tone frame and ControlModel's other public calls. */
@RunWith(RobolectricTestRunner.class)
public class ControlModelTest
{
	@Before
	public void setUp()
	{
		// resetModel runs before the screen opens, so the new screen sees default settings and not
		// those left by an earlier test.
		Screens.resetModel();
		Screens.start(MainActivity.class);
	}

	private static long frame()
	{
		// currentSoundData is private, so it is read by reflection; its low 48 bits hold five
		// frame bytes and a checksum byte.
		return ReflectionHelpers.getStaticField(ControlModel.class, "currentSoundData");
	}

	/** Reads the tones back from playBuffer: true for a sound1 tone, false for sound0. */
	private static boolean tone(int at)
	{
		short[] one = ControlModel.bufferOne;
		// bufferOne is tried first: the loop runs only while samples match and returns true on the
		// last one, so a partial match falls through to the bufferZero check.
		for (int i = 0; i < one.length && ControlModel.playBuffer[at + i] == one[i]; i++)
		{
			if (i == one.length - 1)
			{
				return true;
			}
		}
		// Anything that is not a full bufferOne tone must match bufferZero sample by sample, or
		// the assertion fails and names the offset.
		for (int i = 0; i < ControlModel.bufferZero.length; i++)
		{
			assertEquals("tone at " + at, ControlModel.bufferZero[i], ControlModel.playBuffer[at + i]);
		}
		return false;
	}

	@Test
	public void frameReordersTheChannelAddsAChecksumAndPlaysBitsLeastSignificantFirst()
	{
		// Channel 0x5D: speed-up bit 6, model type 3 in bits 5..3, fire bit 2, low bits 01.
		ControlModel.controlData = new int[] {0x5D, 0xA1, 0x82, 0xC3, 0xF4};
		ControlModel.playSound();
		// The channel byte 0x5D appears in the frame as 0xD3, and the checksum is the XOR of the
		// five frame bytes, shifted to bits 40 to 47.
		long checksum = 0xD3 ^ 0xA1 ^ 0x82 ^ 0xC3 ^ 0xF4;
		long expected = 0xF4C382A1D3L | checksum << 40;
		// Only the low 48 bits are compared, so anything above them in the frame is ignored.
		assertEquals(expected, frame() & 0xFFFFFFFFFFFFL);

		int at = 0;
		// One bufferOne tone precedes the data bits.
		assertTrue(tone(at));
		at += ControlModel.bufferOne.length;
		long played = 0;
		// Each tone's length tells where the next one starts: a one tone is 320 samples and a zero
		// tone 160. Bit i is OR-ed in at position i, so the first tone played is the least
		// significant bit.
		for (int bit = 0; bit < 48; bit++)
		{
			boolean one = tone(at);
			played |= (one ? 1L : 0L) << bit;
			at += one ? ControlModel.bufferOne.length : ControlModel.bufferZero.length;
		}
		assertEquals(expected, played);
		// A single bufferZero tone follows the 48th bit, and every sample after it must be
		// silence.
		assertEquals(false, tone(at));
		for (at += ControlModel.bufferZero.length; at < ControlModel.playBuffer.length; at++)
		{
			assertEquals(0, ControlModel.playBuffer[at]);
		}
	}

	@Test
	public void speedPresetsCarFrameSpeedUpAndConverters()
	{
		// 240 steps up to the cap of 250 and stays there, and this setDirection call must leave
		// the speed byte alone; 15 steps down to the floor of 5 and stays there.
		ControlModel.controlData[1] = 240;
		ControlModel.changeSpeed(true);
		assertEquals(250, ControlModel.controlData[1]);
		ControlModel.sharedInstance().setDirection(200, 100);
		assertEquals(250, ControlModel.controlData[1]);
		ControlModel.changeSpeed(true);
		assertEquals(250, ControlModel.controlData[1]);
		ControlModel.controlData[1] = 15;
		ControlModel.changeSpeed(false);
		assertEquals(5, ControlModel.controlData[1]);
		ControlModel.changeSpeed(false);
		assertEquals(5, ControlModel.controlData[1]);

		// setHeliData overwrites all five control bytes with these defaults.
		ControlModel.setHeliData();
		assertArrayEquals(new int[] {124, 127, 128, 128, 128}, ControlModel.controlData);

		// In the car frame, only input bytes 2 and 4 (0x12, 0x34) land in frame bytes 1 and 2. The
		// channel 0x3F becomes 0x30, and the checksum over 0x30, 0x12 and 0x34 sits at bit 40.
		ControlModel.sendCarDataWithSound(new int[] {0x3F, 0x99, 0x12, 0x99, 0x34});
		assertEquals(0x340000L | 0x1200 | 0x30 | (long) (0x30 ^ 0x12 ^ 0x34) << 40, frame());

		// setSpeedUp(true) sets bit 6, value 64, of the channel byte.
		ControlModel.sharedInstance().setSpeedUp(true);
		assertEquals(64, ControlModel.controlData[0] & 64);

		// intToByteArray and byteArrayToInt must round-trip a negative value. byteArrayToShort
		// reads the first byte as high, so 0xFE, 0xDC gives the negative short 0xFEDC.
		assertEquals(-123456789, ControlModel.byteArrayToInt(ControlModel.intToByteArray(-123456789)));
		assertEquals(0x1234, ControlModel.byteArrayToShort(new byte[] {0x12, 0x34}));
		assertEquals((short) 0xFEDC, ControlModel.byteArrayToShort(new byte[] {(byte) 0xFE, (byte) 0xDC}));
	}
}
