/*
 * Content kinds that the code editor can distinguish.
 */
package apitester.org.codeeditor;

public enum TextType{
    HTML,
    JavaScript,
    JSON,
    Python,
    Plain
}
