// Stand-in for the company's server (not available): the web pages the app shows in its web view (terms, privacy policy).
package backend;

import app.callbacks.AppConstants;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The company's pages at the app's page addresses (AppConstants.WEB_URL, webPageUrl, webLinkUrl,
 * mobileVerificationUrl), fetched by WebViewActivity as a browser does: a plain GET answered with
 * an HTML page. Seed: registration.pages, each page by its path with its title and paragraphs;
 * "%s" in a paragraph is the company's name.
 */
final class WebPages {
    private WebPages() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        for (String url : new String[] {AppConstants.WEB_URL, AppConstants.webPageUrl, AppConstants.webLinkUrl, AppConstants.mobileVerificationUrl}) {
            backend.onRaw(url, (contentType, body) -> page(state, url.substring(app.common.ApiUrls.baseUrl.length())).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String page(State state, String path) throws Exception {
        JSONObject page = state.registration.getJSONObject("pages").getJSONObject(path);
        String company = state.company.getString("companyName");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(page.getString("title"))).append("</title></head><body><h1>").append(escape(page.getString("title"))).append("</h1>");
        JSONArray paragraphs = page.getJSONArray("paragraphs");
        for (int i = 0; i < paragraphs.length(); i++) {
            html.append("<p>").append(escape(String.format(paragraphs.getString(i), company))).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
