package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RandomRulesTest {

    @Test
    public void nextRandomIntIncludesBothEnds() {
        boolean sawMin = false, sawMax = false;
        for (int i = 0; i < 500; i++) {
            int risk = RandomUtil.nextRandomInt(1, 3);
            assertTrue(risk >= 1 && risk <= 3);
            sawMin |= risk == 1;
            sawMax |= risk == 3;
        }
        assertTrue(sawMin && sawMax);
        // fewer apps than the floor of 5 or 6
        assertEquals(5, RandomUtil.nextRandomInt(5, 3));
    }

    @Test
    public void speedUpRandomSizeTextIsFrom200MiBTo2GiB() {
        for (int i = 0; i < 200; i++) {
            long size = Long.parseLong(NumberUtil.randomNumberText(209715200, Integer.MIN_VALUE));
            assertTrue(size >= 209715200L && size < 2147483648L);
        }
        assertEquals(0L, NumberUtil.parseSize("not a size"));
        assertEquals(2048L, NumberUtil.parseSize("2048"));
    }
}
