#!/usr/bin/env python3
"""Working replacements for the outside servers the apps call, in one process.

Every host name in stubs/hosts maps to 127.0.0.1; this process answers them on port 80 (http) and
443 (https, with a certificate made here for those names and a trust store for the test JVM).
Answers are computed from each request's parameters over the data set in stubs/data.json.
Started by the build (mvn test, and so by the start commands too): the first process binds the
ports and hands on to a child that serves until the Maven process that started it ends.
The ask-a-question server keeps its users, questions (with their photo and sound) and answers in
memory, for as long as the process runs. Files it writes go to target/stubs/: cert.pem, key.pem, truststore.p12 and outbox.txt, the mail
outbox.
"""
import email.parser
import email.policy
import html
import json
import math
import os
import re
import socket
import ssl
import subprocess
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "..", "target", "stubs")
DATA = json.load(open(os.path.join(HERE, "data.json")))
ADVERTISERS = {a["id"]: a for a in DATA["advertisers"]}
IMAGES = "http://images.example/"
LOCK = threading.Lock()
CATALOG_MIN_LENGTH = 1000


def host_names():
	names = []
	for line in open(os.path.join(HERE, "hosts")):
		names += line.split()[1:] if line.strip() and not line.startswith("#") else []
	return names


def make_certificate():
	"""A self-signed certificate for every host name, and a trust store holding it for the JVM."""
	cert, key, store = (os.path.join(OUT, n) for n in ("cert.pem", "key.pem", "truststore.p12"))
	if os.path.exists(store) and os.path.getmtime(store) > os.path.getmtime(os.path.join(HERE, "hosts")):
		return cert, key
	os.makedirs(OUT, exist_ok=True)
	san = ",".join("DNS:" + n for n in host_names())
	for old in (cert, key, store):
		if os.path.exists(old):
			os.remove(old)
	subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", key, "-out", cert,
		"-days", "30", "-subj", "/CN=stubs", "-addext", "subjectAltName=" + san], check=True, capture_output=True)
	subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stubs", "-file", cert, "-keystore", store,
		"-storepass", "changeit", "-storetype", "PKCS12"], check=True, capture_output=True)
	return cert, key


def words(text):
	return [w for w in re.split(r"[\s+]+", (text or "").lower()) if w]


def matches_all(query, *fields):
	text = " ".join(f or "" for f in fields).lower()
	return all(w in text for w in words(query))


def searchable_advertiser(advertiser):
	a = ADVERTISERS[advertiser]
	return [a["name"], a["parent"], a["child"]]


def searchable(p):
	return [p["name"], p["desc"], p["brand"]] + searchable_advertiser(p["advertiser"])


def display_price(p):
	prices = [v for v in (p["retail"], p["price"], p["sale"]) if v > 0]
	return min(prices) if prices else 0


def product_image(p):
	return IMAGES + "products/" + p["sku"] + ".png"


def buy_url(p):
	return "http://shop.example/" + p["advertiser"] + "/" + p["sku"]


def page_of(items, page, size):
	page = max(page, 1)
	return items[(page - 1) * size:page * size]


def number(params, name, default):
	try:
		return float(params[name][0])
	except (KeyError, ValueError, IndexError):
		return default


def miles(lat1, lng1, lat2, lng2):
	r1, r2 = math.radians(lat1), math.radians(lat2)
	dlat, dlng = r2 - r1, math.radians(lng2 - lng1)
	a = math.sin(dlat / 2) ** 2 + math.cos(r1) * math.cos(r2) * math.sin(dlng / 2) ** 2
	return 3958.8 * 2 * math.asin(math.sqrt(a))


def xml(tag, value):
	return "<%s>%s</%s>" % (tag, html.escape(str(value), quote=False), tag)


# ---- shopping app's servers -------------------------------------------------------------------

def catalog(params, body):
	"""Store catalog: the advertisers of data.json, then generated ones in the same categories."""
	stores = [{"language": "US", "advertiserID": a["id"], "parentCategory": a["parent"],
		"childCategory": a["child"]} for a in DATA["advertisers"]]
	n = 0
	while len(json.dumps({"status": "OK", "stores": stores})) < CATALOG_MIN_LENGTH:
		a = DATA["advertisers"][n % len(DATA["advertisers"])]
		n += 1
		stores.append({"language": "US", "advertiserID": "39%05d" % n, "parentCategory": a["parent"],
			"childCategory": a["child"]})
	return "application/json", json.dumps({"status": "OK", "stores": stores})


def send_mail(params, body):
	form = parse_qs(body.decode("utf-8"), keep_blank_values=True)
	with LOCK, open(os.path.join(OUT, "outbox.txt"), "a") as outbox:
		outbox.write("---- mail %s\n" % time.strftime("%Y-%m-%d %H:%M:%S"))
		for name, values in form.items():
			outbox.write("%s: %s\n" % (name, values[0]))
	return "text/plain", "OK"


def cj_products(params, body):
	ids = params.get("advertiser-ids", [""])[0]
	wanted = None if ids in ("", "joined") else set(ids.split(","))
	low, high = number(params, "low-price", 0), number(params, "high-price", 1e9)
	found = [p for p in DATA["products"] if "cj" in p["sources"]
		and (wanted is None or p["advertiser"] in wanted)
		and matches_all(params.get("keywords", [""])[0], p["sku"], p["upc"], *searchable(p))
		and low <= display_price(p) <= high]
	page = page_of(found, int(number(params, "page-number", 1)), int(number(params, "records-per-page", 50)))
	out = ['<?xml version="1.0" encoding="UTF-8"?><cj-api><products total-matched="%d" records-returned="%d" '
		'page-number="%d">' % (len(found), len(page), number(params, "page-number", 1))]
	for p in page:
		out.append("<product>" + "".join(xml(t, v) for t, v in (
			("advertiser-id", p["advertiser"]), ("advertiser-name", ADVERTISERS[p["advertiser"]]["name"]),
			("buy-url", buy_url(p)), ("currency", "USD"), ("description", p["desc"]),
			("image-url", product_image(p)), ("manufacturer-name", p["brand"]),
			("manufacturer-sku", p["brand"][:3].upper() + p["sku"]), ("name", p["name"]), ("price", p["price"]),
			("retail-price", p["retail"]), ("sale-price", p["sale"]), ("sku", p["sku"]),
			("upc", p["upc"]))) + "</product>")
	out.append("</products></cj-api>")
	return "application/xml", "".join(out)


def cj_advertisers(params, body):
	found = DATA["advertisers"]
	page = page_of(found, int(number(params, "page-number", 1)), int(number(params, "records-per-page", 100)))
	out = ['<?xml version="1.0" encoding="UTF-8"?><cj-api><advertisers total-matched="%d" records-returned="%d">'
		% (len(found), len(page))]
	for a in page:
		out.append("<advertiser>" + xml("advertiser-id", a["id"]) + xml("advertiser-name", a["name"])
			+ xml("language", "US") + "<primary-category>" + xml("parent", a["parent"]) + xml("child", a["child"])
			+ "</primary-category></advertiser>")
	out.append("</advertisers></cj-api>")
	return "application/xml", "".join(out)


def cj_links(params, body):
	ids = params.get("advertiser-ids", [""])[0]
	wanted = None if ids in ("", "joined") else set(ids.split(","))
	found = [c for c in DATA["coupons"] if (wanted is None or c["advertiser"] in wanted)
		and matches_all(params.get("keywords", [""])[0], c["description"], c["category"], *searchable_advertiser(c["advertiser"]))]
	page = page_of(found, int(number(params, "page-number", 1)), int(number(params, "records-per-page", 50)))
	out = ['<?xml version="1.0" encoding="UTF-8"?><cj-api><links total-matched="%d" records-returned="%d" page-number="%d">'
		% (len(found), len(page), number(params, "page-number", 1))]
	for c in page:
		a = ADVERTISERS[c["advertiser"]]
		click = "http://shop.example/" + a["id"] + "/promotion?offer=" + quote(c["description"])
		anchor = '<a href="%s"><img src="%sdeals/%s.png" border="0"/> %s</a>' % (click, IMAGES, a["id"], html.escape(c["description"]))
		out.append("<link>" + "".join(xml(t, v) for t, v in (
			("advertiser-id", a["id"]), ("advertiser-name", a["name"]), ("category", a["child"]),
			("click-commission", "0.00"), ("description", c["description"]), ("destination", "http://shop.example/" + a["id"]),
			("link-code-html", anchor), ("link-id", "%s%03d" % (a["id"], DATA["coupons"].index(c))),
			("link-name", c["description"]), ("link-type", "Text Link"), ("promotion-type", "coupon"),
			("promotion-start-date", c["start"]), ("promotion-end-date", c["end"]), ("relationship-status", "joined"),
			("seven-day-epc", "1.25"), ("impression-pixel", IMAGES + "pixel.png"), ("clickUrl", click))) + "</link>")
	out.append("</links></cj-api>")
	return "application/xml", "".join(out)


def linkshare_products(params, body):
	cat = params.get("cat", [""])[0].lower()
	found = [p for p in DATA["products"] if "linkshare" in p["sources"]
		and (not cat or p["lscat"].lower() == cat)
		and matches_all(params.get("keyword", [""])[0], p["lscat"], *searchable(p))]
	page = page_of(found, int(number(params, "pagenumber", 1)), int(number(params, "MaxResults", 20)))
	out = ["<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>", xml("TotalMatches", len(found)),
		xml("TotalPages", max(1, -(-len(found) // max(1, int(number(params, "MaxResults", 20)))))),
		xml("PageNumber", int(number(params, "pagenumber", 1)))]
	for p in page:
		out.append("<item>" + xml("mid", p["advertiser"]) + xml("merchantname", ADVERTISERS[p["advertiser"]]["name"])
			+ xml("sku", p["sku"]) + xml("productname", p["name"])
			+ "<category>" + xml("primary", p["lscat"]) + "</category>"
			+ '<price currency="USD">%s</price>' % display_price(p) + xml("upccode", p["upc"])
			+ "<description>" + xml("short", p["name"]) + xml("long", p["desc"]) + "</description>"
			+ xml("linkurl", buy_url(p)) + xml("imageurl", product_image(p)) + "</item>")
	out.append("</result>")
	return "application/xml", "".join(out)


def linkshare_coupons(params, body):
	cat = params.get("category", [""])[0].lower()
	found = [c for c in DATA["coupons"] if not cat or c["category"].lower() == cat]
	page = page_of(found, int(number(params, "pagenumber", 1)), int(number(params, "MaxResults", 20)))
	out = ['<?xml version="1.0" encoding="UTF-8"?><couponfeed records-returned="%d">' % len(page),
		xml("TotalMatches", len(found))]
	for c in page:
		a = ADVERTISERS[c["advertiser"]]
		out.append('<link type="TEXT">' + xml("offerdescription", c["description"])
			+ xml("offerstartdate", c["start"]) + xml("offerenddate", c["end"])
			+ xml("clickurl", "http://shop.example/" + a["id"] + "/coupon?offer=" + quote(c["description"]))
			+ xml("impressionpixel", IMAGES + "pixel.png") + xml("advertiserid", a["id"])
			+ xml("advertisername", a["name"]) + "</link>")
	out.append("</couponfeed>")
	return "application/xml", "".join(out)


def google_products(params, body):
	restrict = params.get("restrictBy", [""])[0]
	rules = dict(r.split("=", 1) for r in re.split(r",(?=\w+=)", restrict) if "=" in r)
	low, high = 0.0, 1e9
	if "price" in rules:
		low, high = (float(v) for v in rules["price"].strip("[]").split(","))
	found = [p for p in DATA["products"] if "google" in p["sources"]
		and matches_all(params.get("q", [""])[0], *searchable(p))
		and low <= display_price(p) <= high
		and ("brand" not in rules or p["brand"].lower() == rules["brand"].lower())
		and ("gtin" not in rules or p["upc"] == rules["gtin"])]
	items = [{"kind": "shopping#product", "product": {
		"title": p["name"], "desc": p["desc"], "link": buy_url(p), "brand": p["brand"], "gtin": p["upc"],
		"author": {"name": ADVERTISERS[p["advertiser"]]["name"]}, "modificationTime": "2026-12-01T10:00:00.000Z",
		"inventories": [{"price": display_price(p), "currency": "USD"}],
		"images": [{"link": product_image(p)}]}} for p in found]
	limits = [(None, 10), (10, 25), (25, 50), (50, 100), (100, 200), (200, None)]
	buckets = []
	for lo, hi in limits:
		count = len([p for p in found if (lo is None or display_price(p) >= lo) and (hi is None or display_price(p) < hi)])
		bucket = {"count": count}
		bucket.update({k: v for k, v in (("min", lo), ("max", hi)) if v is not None})
		buckets.append(bucket)
	brands = sorted({p["brand"] for p in found})
	facets = [{"property": "price", "count": len(found), "buckets": buckets},
		{"property": "brand", "count": len(brands), "buckets": [
			{"value": b, "count": len([p for p in found if p["brand"] == b])} for b in brands]}]
	result = {"kind": "shopping#products", "totalItems": len(found), "facets": facets,
		"items": items[:int(number(params, "maxResults", 25))]}
	return "application/json", json.dumps(result)


def amazon_products(params, body):
	index = params.get("SearchIndex", ["All"])[0]
	found = [p for p in DATA["products"] if "amazon" in p["sources"]
		and (index == "All" or ADVERTISERS[p["advertiser"]]["amazon"] == index)
		and matches_all(params.get("Keywords", [""])[0], *searchable(p))]
	out = ['<?xml version="1.0" encoding="UTF-8"?><ItemSearchResponse><Items>', xml("TotalResults", len(found))]
	for p in found[:10]:
		prices = ""
		if p["retail"]:
			prices += "<ListPrice>" + xml("Amount", int(p["retail"] * 100)) + xml("FormattedPrice", "$%.2f" % p["retail"]) + "</ListPrice>"
		out.append("<Item>" + xml("ASIN", "B0" + p["sku"].replace("-", "")) + xml("DetailPageURL", buy_url(p))
			+ "<SmallImage>" + xml("URL", product_image(p)) + "</SmallImage><LargeImage>" + xml("URL", product_image(p))
			+ "</LargeImage><ItemAttributes>" + xml("Brand", p["brand"]) + prices + xml("Title", p["name"]) + xml("UPC", p["upc"])
			+ "</ItemAttributes><OfferSummary><LowestNewPrice>" + xml("FormattedPrice", "$%.2f" % display_price(p))
			+ "</LowestNewPrice></OfferSummary><EditorialReviews><EditorialReview>" + xml("Content", p["desc"])
			+ "</EditorialReview></EditorialReviews></Item>")
	out.append("</Items></ItemSearchResponse>")
	return "application/xml", "".join(out)


def image_search(params, body):
	found = [p for p in DATA["products"] if matches_all(params.get("q", [""])[0], *searchable(p))]
	results = [{"url": product_image(p), "title": p["name"]} for p in found[:int(number(params, "rsz", 8))]]
	return "application/json", json.dumps({"responseData": {"results": results}, "responseStatus": 200})


def near_deals(params):
	lat, lng, radius = number(params, "lat", 0), number(params, "lng", 0), number(params, "radius", 0)
	return [d for d in DATA["deals"] if miles(lat, lng, d["lat"], d["lng"]) <= radius]


def deal_image(d):
	return {"productimage": {"url": IMAGES + "deals/%d.png" % d["id"], "width": "160", "height": "160"}}


def local_deals(params, body):
	deals = [{"id": d["id"], "title": d["title"], "state": d["state"], "description": d["description"],
		"cost": d["cost"], "value": d["value"], "numleft": d["numleft"], "deal_url": "http://deals.example/%d" % d["id"],
		"startdate": "2026-12-01", "enddate": "2027-01-31", "images": deal_image(d),
		"merchant": {"id": d["id"], "name": d["merchant"], "locations": [
			{"name": d["merchant"], "state": d["state"], "lat": d["lat"], "lng": d["lng"]}]}}
		for d in near_deals(params)]
	return "application/json", json.dumps(deals)


def partner_deals(params, body):
	deals = [{"id": d["id"], "title": d["title"], "deal_url": "http://deals.example/%d" % d["id"],
		"images": deal_image(d)} for d in near_deals(params)]
	return "application/json", json.dumps(deals)


def android_central(params, body):
	found = [p for p in DATA["products"] if matches_all(params.get("search_terms", [""])[0], p["name"], p["desc"])]
	out = ["<html><body>"]
	for p in found:
		whole, cents = ("%.2f" % display_price(p)).split(".")
		out.append("<div class='mini-product'><a href='%s' title='%s'><img src='%s' alt='%s'/></a>"
			"<p><span class='currency'>$</span>%s<span class='price' id='sup'>%s</span></p></div>"
			% (buy_url(p), html.escape(p["name"]), product_image(p), html.escape(p["name"]), whole, cents))
	out.append("</body></html>")
	return "text/html", "".join(out)


# ---- ask-a-question server ------------------------------------------------------------------

USERS, QUESTIONS, ANSWERS = {}, {}, {}
STARTING_POINTS = 100.0
NEXT_ID = [1000]


def new_id():
	with LOCK:
		NEXT_ID[0] += 1
		return NEXT_ID[0]


def key(number, kind):
	return {"id": number, "kind": kind}


def error(code, text):
	return {"error": {"errorCode": code, "errorType": "Request", "errorStr": text}}


def user_json(u):
	return {"id": key(u["id"], "User"), "userName": u["userName"], "deviceId": u["deviceId"], "points": u["points"]}


def settings(params, body):
	bean = json.loads(body or b"{}")
	ask = bean.get("requestIdentifier")
	if ask == "checkDeviceID":
		known = [u for u in USERS.values() if u["deviceId"] == bean.get("deviceId")]
		answer = user_json(known[0]) if known else {"deviceId": bean.get("deviceId"), "message": "Unknown device"}
	elif ask == "saveSettings":
		known = [u for u in USERS.values() if u["deviceId"] == bean.get("deviceId")]
		user = known[0] if known else {"id": new_id(), "deviceId": bean.get("deviceId"), "points": STARTING_POINTS}
		user["userName"] = bean.get("userName")
		USERS[user["id"]] = user
		answer = user_json(user)
	elif ask == "getNewUpdatedPoints":
		user = USERS.get((bean.get("id") or {}).get("id"))
		answer = user_json(user) if user else error(404, "Unknown user")
	else:
		answer = error(400, "Unknown request %s" % ask)
	return "application/json", json.dumps(answer)


def question_json(q):
	return {"id": key(q["id"], "Question"), "questionText": q["questionText"], "questionTags": q["questionTags"],
		"userId": key(q["userId"], "User"), "bountyPoint": q["bountyPoint"], "closed": q["closed"],
		"media": {"isImageAvailable": "imgFile" in q, "isAudioAvailable": "soundFile" in q, "days": "0"}}


def save_question(params, body):
	user = USERS.get(int(float(params.get("userId", ["0"])[0])))
	bounty = float(params.get("bountyPoint", ["0"])[0])
	if user is None:
		answer = error(404, "Unknown user")
	elif bounty > user["points"]:
		answer = error(402, "Not enough points for a bounty of %d" % bounty)
	else:
		q = {"id": new_id(), "userId": user["id"], "bountyPoint": bounty, "closed": False,
			"questionText": params["questionText"][0], "questionTags": params.get("questionTags", [""])[0]}
		for media in ("imgFile", "soundFile"):
			if media in params:
				q[media] = params[media][0]
		with LOCK:
			user["points"] -= bounty
			QUESTIONS[q["id"]] = q
		answer = {"responseType": "question", "data": "Your question is posted with a bounty of %d points" % bounty}
	return "application/json", json.dumps(answer)


def fetch(params, body):
	ask = params.get("requestType", [""])[0]
	if ask == "questionList":
		return "application/json", json.dumps([question_json(q) for q in QUESTIONS.values()])
	q = QUESTIONS.get(int(params.get("questionId", ["0"])[0]))
	media = {"image": "imgFile", "audio": "soundFile"}.get(ask)
	if q is None or media not in q:
		raise LookupError("no %s for that question" % ask)
	return "application/octet-stream", q[media]


def delete_question(params, body):
	bean = json.loads(body or b"{}")
	q = QUESTIONS.pop((bean.get("id") or {}).get("id"), None)
	return "application/json", json.dumps(question_json(q) if q else error(404, "Unknown question"))


def answer(params, body):
	bean = json.loads(body or b"{}")
	ask = bean.get("requestIdentifier")
	if ask == "saveAnswer":
		q = QUESTIONS.get((bean.get("questionId") or {}).get("id"))
		if q is None:
			return "application/json", json.dumps(error(404, "Unknown question"))
		a = {"id": new_id(), "questionId": q["id"], "userId": (bean.get("userId") or {}).get("id"),
			"answer": bean.get("answer"), "bestAnswer": False}
		ANSWERS[a["id"]] = a
		result = dict(bean, message="Your answer is saved")
	elif ask == "updateBestAnswer":
		for view in bean.get("viewAnswers") or []:
			a = ANSWERS.get((view.get("answerId") or {}).get("id"))
			q = a and QUESTIONS.get(a["questionId"])
			if a and view.get("bestAnswer") and q and not q["closed"]:
				with LOCK:
					a["bestAnswer"] = q["closed"] = True
					if a["userId"] in USERS:
						USERS[a["userId"]]["points"] += q["bountyPoint"]
		result = dict(bean, message="The best answer is saved")
	else:
		result = error(400, "Unknown request %s" % ask)
	return "application/json", json.dumps(result)


def view_answers(params, body):
	bean = json.loads(body or b"{}")
	question = (bean.get("questionId") or {}).get("id")
	views = [{"answerId": key(a["id"], "Answer"), "answer": a["answer"], "bestAnswer": a["bestAnswer"],
		"UserName": USERS.get(a["userId"], {}).get("userName"), "userId": key(a["userId"], "User")}
		for a in ANSWERS.values() if a["questionId"] == question]
	return "application/json", json.dumps(views)


def form_fields(content_type, body):
	"""The fields of a url-encoded or multipart form, as parse_qs gives them (files as bytes)."""
	if content_type.startswith("application/x-www-form-urlencoded"):
		return parse_qs(body.decode("utf-8"), keep_blank_values=True)
	message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
		b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body)
	fields = {}
	for part in message.iter_parts():
		value = part.get_payload(decode=True)
		fields[part.get_param("name", header="content-disposition")] = [
			value if part.get_filename() else value.decode("utf-8")]
	return fields


ROUTES = {
	("ask.example", "/settings"): settings,
	("ask.example", "/question"): save_question,
	("ask.example", "/fetch"): fetch,
	("ask.example", "/deleteQuestion"): delete_question,
	("ask.example", "/answer"): answer,
	("ask.example", "/viewAnswers"): view_answers,
	("catalog.example", "/getStores"): catalog,
	("mail.example", "/flexsendmail.jsp"): send_mail,
	("product-search.api.cj.com", "/v2/product-search"): cj_products,
	("advertiser-lookup.api.cj.com", "/v3/advertiser-lookup"): cj_advertisers,
	("link-search.api.cj.com", "/v2/link-search"): cj_links,
	("productsearch.linksynergy.com", "/productsearch"): linkshare_products,
	("couponfeed.linksynergy.com", "/coupon"): linkshare_coupons,
	("www.googleapis.com", "/shopping/search/v1/public/products"): google_products,
	("ajax.googleapis.com", "/ajax/services/search/images"): image_search,
	("webservices.amazon.com", "/onca/xml"): amazon_products,
	("api.mobilespinach.com", "/rest/deals"): local_deals,
	("api.mobilespinach.com", "/rest/partner/v2/deals/"): partner_deals,
	("store.androidcentral.com", "/search.htm"): android_central,
}
PICTURES = {"images.example": "product.png", "www.google.com": "favicon.png"}


ThreadingHTTPServer.request_queue_size = 64


class Handler(BaseHTTPRequestHandler):
	protocol_version = "HTTP/1.1"

	def log_message(self, format, *args):
		pass

	def answer(self, code, kind, payload):
		data = payload if isinstance(payload, bytes) else payload.encode("utf-8")
		self.send_response(code)
		self.send_header("Content-Type", kind)
		self.send_header("Content-Length", str(len(data)))
		self.end_headers()
		self.wfile.write(data)

	def handle_any(self):
		body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
		host = (self.headers.get("Host") or "").split(":")[0].lower()
		url = urlsplit(self.path)
		params = parse_qs(url.query, keep_blank_values=True)
		kind = self.headers.get("Content-Type") or ""
		if kind.startswith("multipart/form-data") or kind.startswith("application/x-www-form-urlencoded"):
			params.update(form_fields(kind, body))
		try:
			if host in PICTURES:
				name = "deal.png" if url.path.startswith("/deals/") else PICTURES[host]
				return self.answer(200, "image/png", open(os.path.join(HERE, "www", name), "rb").read())
			route = ROUTES.get((host, url.path))
			if route is None:
				return self.answer(404, "text/plain", "no such page")
			kind, payload = route(params, body)
			self.answer(200, kind, payload)
		except LookupError as e:
			self.answer(404, "text/plain", str(e))
		except Exception as e:
			self.answer(500, "text/plain", repr(e))

	do_GET = do_POST = handle_any


def serve(server):
	threading.Thread(target=server.serve_forever, daemon=True).start()


def main():
	cert, key = make_certificate()
	servers = []
	for attempt in range(20):
		try:
			plain = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
			secure = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
			context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
			context.load_cert_chain(cert, key)
			secure.socket = context.wrap_socket(secure.socket, server_side=True)
			servers = [plain, secure]
			break
		except OSError:
			# An earlier run's server is still ending; after a while, a live one is used as it is.
			for s in servers:
				s.server_close()
			time.sleep(0.5)
	if not servers:
		print("stub servers: ports 80 and 443 are taken; using the servers already there")
		return
	owner = os.getppid()
	if os.fork() > 0:
		print("stub servers: listening on 127.0.0.1:80 and :443")
		os._exit(0)
	os.setsid()
	devnull = os.open(os.devnull, os.O_RDWR)
	for fd in (0, 1, 2):
		os.dup2(devnull, fd)
	for s in servers:
		serve(s)
	while True:
		time.sleep(1)
		try:
			os.kill(owner, 0)
		except OSError:
			os._exit(0)


if __name__ == "__main__":
	main()
