package zalravik.energeniepowermanagerweb;

/**
 * Holds no state: its process-globals step only returns, and nothing is set up here.
 */
public class httputils2service {
public static String  _process_globals() throws Exception{
return "";
}
}
