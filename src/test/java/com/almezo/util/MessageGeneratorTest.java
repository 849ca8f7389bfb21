package com.almezo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MessageGeneratorTest {

	@Test
	public void externalIDsMadeInTheSameSecondStayApartFromTheNextSecondsOnes() {
		// a clock-in, its clock-out and the next clock-in can fall within a few seconds
		Date first = new Date(1700000004000L), second = new Date(1700000006000L);
		Set<String> ids = new HashSet<String>();
		for (Date date : new Date[] { first, first, first, second, second }) {
			ids.add(MessageGenerator.generateExternalID(date));
		}
		// Three IDs from one second and two from two seconds later must all differ, and a failure
		// prints them.
		assertEquals(ids.toString(), 5, ids.size());
	}
}
