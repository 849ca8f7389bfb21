package com.almezo.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A collection of XML functions
 */
public class AlmezoXml {

    // extracts an element from xml string we pass into it
    public static String extractElementFromXml(String element, String xml) {
        // empty the return object
        String outputString = "";
        // check if we have this object
        String openTag = "<" + element + ">";
        String closeTag = "</" + element + ">";
        if (xml.contains(openTag)) {
            // extract the start tag
            outputString = xml.substring(xml.indexOf(openTag));
            // truncate the rest of the xml from it
            outputString = outputString.substring(0, outputString.indexOf(closeTag));
            // now strip the tags from the front and back of it
            outputString = outputString.replace(openTag, "");
            // replace removes every copy of the tags, so nested elements of the same name lose
            // their tags too.
            outputString = outputString.replace(closeTag, "");
            // and do a final trim on the object
            outputString = outputString.trim();
        }
        // return the string
        return outputString;
    }

    // extracts all nodes of the given name from the xml string we pass into it
    public static ArrayList<String> extractNodesFromXml(String node, String xml) {
        // create the return object
        ArrayList<String> outputArr = new ArrayList<String>();
        // what's our tag gonna be
        String startTag = "<" + node;
        String openTag = "<" + node + ">";
        String closeTag = "</" + node + ">";
        String singleTag = "<" + node + "/>";
        // loop over the entire string finding all the nodes we can manage
        while (xml.contains(openTag) || xml.contains(closeTag) || xml.contains(singleTag)) {
            // check where the 1st tag is
            Matcher startMatcher = Pattern.compile(Pattern.quote(startTag) + "[\\s/>]").matcher(xml);
            int openPos = startMatcher.find() ? startMatcher.start() : -1, closePos = xml.indexOf(closeTag);
            // a closing tag with no opening tag before it is dropped
            if (openPos < 0 || (closePos >= 0 && closePos < openPos)) {
                xml = xml.substring(0, closePos) + xml.substring(closePos + closeTag.length());
                continue;
            }
            // is the singlePos count?
            if (xml.indexOf(singleTag) == openPos) {
                // we need to strip and move on
                outputArr.add(singleTag);
                // A self-closing node is recorded as the bare tag text and removed before the next
                // scan.
                xml = xml.replaceFirst(Pattern.quote(singleTag), "");
            } else {
                // we need to extract the whole node from the xml and move on
                outputArr.add(xml.substring(openPos, closePos + closeTag.length()));
                // we need to also strip the string
                xml = xml.substring(0, openPos) + xml.substring(closePos + closeTag.length());
            }
        }
        // return the list
        return outputArr;
    }
}
