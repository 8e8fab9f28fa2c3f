/*
 * Tests the s-expression form of MutableTPSElement. setUp builds a small tree with string and
 * numeric attributes. The tests write it with toSexp, with or without a type map, parse it back
 * with fromSexp, and compare structure and values.
 */
package com.syvalio.tps;

import com.syvalio.tps.attrio.tpsdouble;
import com.syvalio.tps.attrio.tpsfloat;
import com.syvalio.tps.attrio.tpsint;
import com.syvalio.tps.attrio.tpslong;
import com.syvalio.tps.attrio.tpsstr;
import com.syvalio.tps.attrio.tpsuint;

import java.util.Enumeration;
import java.util.HashMap;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class MutableTPSElementTest {
	private HashMap<String,String> typeMap = null;
	private MutableTPSElement topElement = null;
	
	@Before
	public void setUp() {
		
		// some types here...
		this.typeMap = new HashMap<String,String>();
		// Keys are lower case because emitValue lowercases the attribute name before the type
		// lookup.
		typeMap.put("parmint", "int");
		typeMap.put("parmfloat", "float");
		typeMap.put("start", "double");
		typeMap.put("total", "long");
		typeMap.put("end", "uint");
		
		// create a TPSElement that has a query child
		topElement = new MutableTPSElement("top");
		tpsstr.set(topElement, "attr1", "somevalue1");
		tpsstr.set(topElement, "attr2", "somevalue2");
		tpsstr.set(topElement, "sattr", "a string");
		MutableTPSElement query = new MutableTPSElement("query");
		tpsstr.set(query, "basicstring", "thisisverysimple");
		// An empty value is emitted as a quoted empty string, so the parser still finds a value.
		tpsstr.set(query, "empty", "");
		tpsstr.set(query, "parm1", "string 1");
		// Holds a backslash and a quote; emitValue doubles the backslash and escapes the quote,
		// and setAttributes undoes both.
		tpsstr.set(query, "parm2", "string \\\" with quote");
		tpsstr.set(query, "parm3", "string 3");
		tpsfloat.set(query, "parmfloat", 5432.64f);
		tpsint.set(query, "parmint", 10);
		topElement.attach(query);
		
		// add children without attributes
		MutableTPSElement noattrs = new MutableTPSElement("noattrs");
		query.attach(noattrs);
		MutableTPSElement noattrs2 = new MutableTPSElement("noattrs2");
		query.attach(noattrs2);

		// a random child, without a position		
		MutableTPSElement child = new MutableTPSElement("child");
		topElement.attach(child);
		
		// positioning information
		MutableTPSElement slice = new MutableTPSElement("slice");
		tpsdouble.set(slice, "start", 5.3);
		tpslong.set(slice, "total", 10l);
		// Stored through tpsint, but "end" is typed uint, so emitValue reads it with tpsuint and
		// the round-trip test expects 20.
		tpsint.set(slice, "end", 20);
		topElement.attach(slice);		
	}
	
	@Test
	public void testFromSexp() {
		// No type map here, so every value is written and read back as a string.
		String sexp = topElement.toSexp();
		MutableTPSElement topElementCheck = 
			MutableTPSElement.fromSexp(sexp);
		Assert.assertTrue(topElement.getChildCount()==topElementCheck.getChildCount());
		Enumeration<?> children1 = topElement.enumChildren();
		MutableTPSElement child1 = (MutableTPSElement) children1.nextElement();
		Enumeration<?> children2 = topElementCheck.enumChildren();
		MutableTPSElement child2 = (MutableTPSElement) children2.nextElement();
		Assert.assertTrue(child1.getChildCount()==child2.getChildCount());
	}
	
	@Test
	public void testToSexp() {
		String sexp = topElement.toSexp(typeMap);
		Assert.assertTrue(!topElement.toString().equals(sexp));
		Assert.assertTrue(sexp.indexOf("=")<0);
		Assert.assertTrue(sexp.indexOf(",")<0);
		// A bracket appears only because the type map matches attributes such as parmint and
		// start.
		Assert.assertTrue(sexp.indexOf("[")>0);
	}
	
	@Test
	public void testTypedRoundTripKeepsValuesAndEscapes() {
		tpsstr.set(topElement, "quoted", "say \"hi\"");
		tpsstr.set(topElement, "slash", "back\\slash\\");
		// Above Integer.MAX_VALUE, so it needs the uint type, which emitValue and setAttribute
		// carry as a long.
		tpsuint.set(topElement, "big", 3000000000L);
		typeMap.put("big", "uint");
		// Not in the type map, so it is emitted as a string; the name keeps its case through the
		// round trip.
		tpsstr.set(topElement, "Mixed", "Case");
		tpsstr.set(topElement, "parens", "(f x) y");
		// Has no whitespace, yet the parentheses force quotes, so fromSexp does not take them as
		// element delimiters.
		tpsstr.set(topElement, "tight", "a)b(");

		MutableTPSElement back = MutableTPSElement.fromSexp(topElement.toSexp(typeMap));
		Assert.assertEquals("say \"hi\"", tpsstr.get(back, "quoted"));
		Assert.assertEquals("back\\slash\\", tpsstr.get(back, "slash"));
		Assert.assertEquals("a string", tpsstr.get(back, "sattr"));
		Assert.assertEquals(3000000000L, tpsuint.get(back, "big"));
		Assert.assertEquals("Case", tpsstr.get(back, "Mixed"));
		Assert.assertEquals("(f x) y", tpsstr.get(back, "parens"));
		Assert.assertEquals("a)b(", tpsstr.get(back, "tight"));

		Enumeration<?> children = back.enumChildren();
		MutableTPSElement query = (MutableTPSElement) children.nextElement();
		Assert.assertEquals("query", query.getName());
		Assert.assertEquals("string \\\" with quote", tpsstr.get(query, "parm2"));
		Assert.assertEquals("", tpsstr.get(query, "empty"));
		Assert.assertEquals(5432.64f, tpsfloat.get(query, "parmfloat"), 0.0f);
		Assert.assertEquals(10, tpsint.get(query, "parmint"));
		Assert.assertEquals(2, query.getChildCount());
		// Children come back in attach order: query, child, slice.
		Assert.assertEquals("child", ((TPSElement) children.nextElement()).getName());
		MutableTPSElement slice = (MutableTPSElement) children.nextElement();
		Assert.assertEquals(5.3, tpsdouble.get(slice, "start"), 0.0);
		Assert.assertEquals(10L, tpslong.get(slice, "total"));
		Assert.assertEquals(20L, tpsuint.get(slice, "end"));
	}
}
