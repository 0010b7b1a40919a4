/*
 * Pretty-prints the JSON part of a log message with four-space indentation, putting any text
 * before and after it on separate lines. Messages that are blank, abbreviated, have no '{' or fail
 * to parse come back unchanged.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonFormatter implements Formatter<String> {

  @Override
  public String format(String msg, boolean abbr) {
    if (msg == null || msg.trim().length() == 0) {
      return msg;
    }
    if(abbr){
      return msg;
    }
    int objectStartIndex = msg.indexOf("{");
    int arrayStartIndex = msg.indexOf("[");
    // Without any '{' nothing is parsed, even when the message holds a bare array.
    if (objectStartIndex == -1) {
      return msg;
    }
    StringBuilder sb = new StringBuilder();
    try {
      int jsonEnd = msg.lastIndexOf("]");
      // An object is chosen when '{' comes before '[', there is no '[', or the last ']' lies
      // before the first '{'; its span runs from the first '{' to the last '}'. Example: in a
      // {"x":[1]} the '{' is at 2 and the '[' at 7, so the object branch parses positions 2 to 10.
      if (objectStartIndex < arrayStartIndex || arrayStartIndex == -1 || jsonEnd < objectStartIndex) {
        jsonEnd = msg.lastIndexOf("}");
        if (objectStartIndex == 0) {
          String object = msg.substring(0, jsonEnd + 1);
          sb.append(new JSONObject(object).toString(4));
          sb.append("\n");
          sb.append(msg.substring(jsonEnd + 1));
        } else {
          String start = msg.substring(0, objectStartIndex);
          String object = msg.substring(objectStartIndex, jsonEnd + 1);
          String end = msg.substring(jsonEnd + 1);
          JSONObject jsonObject = new JSONObject(object);
          sb.append(start);
          sb.append("\n");
          sb.append(jsonObject.toString(4));
          sb.append("\n");
          sb.append(end);
        }
      } else {
        // Otherwise the span runs from the first '[' to the last ']'.
        if (arrayStartIndex == 0) {
          String array = msg.substring(0, jsonEnd + 1);
          sb.append(new JSONArray(array).toString(4));
          sb.append("\n");
          sb.append(msg.substring(jsonEnd + 1));
        } else {
          String start = msg.substring(0, arrayStartIndex);
          String array = msg.substring(arrayStartIndex, jsonEnd + 1);
          String end = msg.substring(jsonEnd + 1);
          JSONArray jsonArray = new JSONArray(array);
          sb.append(start);
          sb.append("\n");
          sb.append(jsonArray.toString(4));
          sb.append("\n");
          sb.append(end);
        }
      }
    } catch (Exception e) {
      // Any parse or index failure falls back to the raw message.
      return msg;
    }
    return sb.toString();
  }

}
