/*
 * Signs in to the blogging service through PicasaClient and keeps the returned auth token. It uses
 * that token to list the user's blogs and to post an image entry to one of them. login must
 * succeed first, because publishPost and loadBlogs put whatever authToken holds into their
 * Authorization header. All requests share one HttpRequest; each method calls reset() and sets its
 * own headers before sending.
 */
package com.quamera.photoshake.sharing;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.quamera.photoshake.util.HttpRequest;
import com.quamera.photoshake.util.TextUtil;
import com.quamera.photoshake.util.XmlUtil;

public final class BloggerSession {
  private String username;
  private String password;
  /**
   * Filled with BlogEntry objects by loadBlogs; null until loadBlogs first runs.
   */
  private Vector blogs;
  private String authToken;

  private HttpRequest httpClient =
      new HttpRequest(
          "Photoshake",
          "--PicasawebOPFG890--");
 
  /**
   * On any result other than Success no field changes, so an earlier session stays in place.
   */
  public final ShareResult login(String username, String password) {
    StringBuilder tokenBuilder = new StringBuilder();
    ShareResult result = PicasaClient.authenticate("blogger", httpClient, username, password, tokenBuilder);
    if (result == ShareResult.Success) {
      this.username = username;
      this.password = password;
      this.authToken = tokenBuilder.toString();
    }
    return result;
  }
 
  public final boolean isLoggedIn() {
    // Only a successful login sets these, so this reports whether login has ever succeeded; the
    // token itself is not checked.
    return username != null && password != null;
  }
 
  public final boolean publishPost(String blogId, String imageUrl, String title) {
    httpClient.reset();
 
    String sUrl = "http://www.blogger.com/feeds/" + blogId + "/posts/default";
    httpClient.setHeader("Authorization", "GoogleLogin auth=" + authToken);
    httpClient.setHeader("GData-Version", "2");
    // Title and image URL are XML-escaped so that quotes or angle brackets in them cannot break
    // the Atom entry.
    String sData =
        String.format(
            "<entry xmlns='http://www.w3.org/2005/Atom'>"
                + "<title type='text'>%s</title>"
                + "<content type='xhtml'>"
                + "<img src='%s'/></content>"
                + "<category scheme=\"http://www.blogger.com/atom/ns#\" term=\"photoshake\" />"
                + "</entry>",
            TextUtil.escapeXml(title),
            TextUtil.escapeXml(imageUrl));
    StringBuilder responseBuilder = new StringBuilder();
 
    httpClient.setHeader("Content-type", "application/atom+xml"); // type을 xml로
    // Success needs both a completed request and a 2xx status; the response body is not read.
    boolean ok = httpClient.request(sUrl, "POST", sData, responseBuilder);
    if (ok) {
      int sc = httpClient.getStatusCode();
      if ((200 <= sc) && (sc < 300)) {
        return true;
      }
    }
 
    return false;
  }
 
  public final boolean loadBlogs() {
    httpClient.reset();
 
    // Replaced before the request, so after a failed load getBlogs returns an empty list rather
    // than the previous one.
    blogs = new Vector();
 
    httpClient.setHeader("Authorization", "GoogleLogin auth=" + authToken);
    httpClient.setHeader("GData-Version", "2");
 
    String sUrl = "http://www.blogger.com/feeds/default/blogs";
    StringBuilder response = new StringBuilder();
    if (httpClient.request(sUrl, "GET", null, response)) {
      Document doc = XmlUtil.parseXml(response.toString());
      if (doc != null) {
        NodeList nodes = XmlUtil.selectNodes(doc, "feed/entry");
        for (int i = 0; i < nodes.getLength(); i++) {
          BlogEntry blog = new BlogEntry();
          Node node = nodes.item(i);
          NodeList links = XmlUtil.selectNodes(node, "link");
          // Links with any other rel value are ignored; an entry missing one of the two links is
          // still added, with that field as BlogEntry leaves it.
          for (int j = 0; j < links.getLength(); j++) {
            Element el = (Element)links.item(j);
            String relAttr = el.getAttribute("rel");
            if (relAttr.equals("self")) {
              String href = el.getAttribute("href");
              // the blog id is the last path segment of the self link
              blog.id = href.substring(href.lastIndexOf('/') + 1);
            } else if (relAttr.equals("alternate")) {
              String href = el.getAttribute("href");
              // host part after "http://" up to the first dot
              blog.name = href.substring(7, href.indexOf('.'));
            }
          }
 
          blogs.add(blog);
        }
 
        // Returns true even when the feed has no entries; returns false when the request fails or
        // the response does not parse.
        return true;
      }
    }
 
    return false;
  }
 
  public final Vector getBlogs() {
    return blogs;
  }
}
