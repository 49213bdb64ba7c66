/*
 * Builds a fixed block of CSS rules wrapped in an HTML style element and returns it as one string;
 * the method takes no input and yields the same text on every call. The pieces are joined with no
 * line breaks, so the result is a single line, which CSS accepts because braces and semicolons
 * delimit the rules.
 */
package br.com.tordelia.omeupredio.Extras;

public class css {

    public String cssStyle(){

        String resp = "";

        resp += ""; 
        resp += "        	<style type='text/css'>";
        resp += "        .rel_titulo6pt {";
        resp += "            font-size: 6pt;";
        resp += "        }";
        resp += "        .rel_titulo7pt {";
        resp += "            font-size: 7pt;";
        resp += "            font-family: Tahoma, Verdana, Arial;";
        resp += "            font-family: Tahoma, Verdana, Arial;";
        resp += "        }";
        resp += "        .rel_titulo8pt {";
        resp += "            font-size: 8pt;";
        resp += "            font-family: Tahoma, Verdana, Arial;";
        resp += "        }";
        resp += "        .rel_titulo9pt {";
        resp += "            font-size: 9pt;";
        resp += "            font-family: Tahoma, Verdana, Arial;";
        resp += "        }";
        // showOn and showOff each set both visibility and display, so switching between the two
        // classes both hides an element and removes the space it took.
        resp += "        .showOn {";
        resp += "           visibility: visible;";
        resp += "            display: block;";
        resp += "        }";
        resp += "        .showOff {";
        resp += "            visibility: hidden;";
        resp += "            display: none;";
        resp += "        }";

        resp += "        .iconAbrir a{display:block;cursor:pointer;}";
        resp += "        .iconAbrir img{margin-top:10px;}";

        // boxFoto fills its nearest positioned ancestor, or the page if there is none, starting
        // from the top-left corner.
        resp += "        #boxFoto {width:100%; height:100%; position:absolute; top: 0px; left: 0px; background-color:blue;}";

        resp += "        .iconFechar{position:absolute;top:10px;right:10px;}";
        resp += "        .iconFechar	a{display:block;cursor:pointer;color:#000;text-shadow:1px 1px 1px #fff;}";
        resp += "        .iconFechar	a:hover{color:#fff;text-shadow:1px 1px 1px #000;}";
        resp += "        </style>";

        return resp;
    }

}
