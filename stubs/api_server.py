#!/usr/bin/env python3
"""Stand-in for the app's backend (its REST API cannot be reached here).

Serves, on 127.0.0.1 only, the endpoints that the app's screens reach, shaped as the DTOs in
network/ and network/models/ read them. State lives in memory and starts from seed.json, loaded as
if each user had signed up and each property had been created. Sign-in is a plain stand-in: the
right email and password give a fresh bearer token.

    python3 stubs/api_server.py [port]      (default 8787)
"""
import json
import os
import re
import secrets
import sys
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

LOCK = threading.Lock()
STATE = {"users": {}, "tokens": {}, "properties": {}, "images": {}, "contracts": {}, "chats": {},
         "messages": {}, "documents": {}, "files": {}, "next": {}}


def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def next_id(kind):
    STATE["next"][kind] = STATE["next"].get(kind, 0) + 1
    return STATE["next"][kind]


class Reply(Exception):
    def __init__(self, status, body):
        super().__init__(status)
        self.status, self.body = status, body


def user_json(user):
    return {k: v for k, v in user.items() if k != "password"}


def tenant_json(user):
    return {"id": user["id"], "name": user["name"], "email": user["email"], "image": user["image"]}


def add_user(email, password, name, telephone, user_type_id):
    user = {"id": "u%d" % next_id("user"), "name": name, "email": email, "telephone": telephone,
            "userTypeId": user_type_id, "subscriptionId": None, "stripeCustomerId": None,
            "emailVerified": True, "image": None, "createdAt": now(), "updatedAt": now(),
            "password": password}
    STATE["users"][user["id"]] = user
    return user


def create_chat(chat_type, property_id, participant_ids):
    chat = {"id": next_id("chat"), "chatType": chat_type, "propertyId": property_id, "participants": []}
    STATE["chats"][chat["id"]] = chat
    STATE["messages"][chat["id"]] = []
    for user_id in participant_ids:
        add_participant(chat, user_id)
    return chat


def add_participant(chat, user_id):
    if user_id not in STATE["users"]:
        raise Reply(404, {"success": False, "message": "unknown user"})
    if all(p["userId"] != user_id for p in chat["participants"]):
        chat["participants"].append({"id": next_id("participant"), "chatId": chat["id"], "userId": user_id})


def create_property(owner, fields):
    keys = ["address", "surfaceArea", "rent", "description", "numberOfBedrooms", "estimatedCharges",
            "propertyTypeId", "carpetArea", "plotArea", "numberOfBathrooms", "numberOfFloors", "propertyOnFloor"]
    if not fields.get("address") or fields.get("propertyTypeId") is None:
        raise Reply(400, {"message": "address and propertyTypeId are required"})
    prop = {k: fields.get(k) for k in keys}
    prop.update(id=next_id("property"), contractId=None, createdAt=now(), updatedAt=now(), ownerId=owner["id"])
    STATE["properties"][prop["id"]] = prop
    # The backend opens the property's group chat with its owner in it.
    create_chat("property", prop["id"], [owner["id"]])
    return prop


def property_json(prop):
    return {k: v for k, v in prop.items() if k != "ownerId"}


def contract_details(contract):
    prop = STATE["properties"].get(contract["propertyId"])
    return {"contract": {k: contract[k] for k in ("id", "startDate", "endDate", "monthlyRent", "propertyId")},
            "tenants": [tenant_json(STATE["users"][t]) for t in contract["tenantIds"]],
            "property": {"id": contract["propertyId"], "address": prop["address"] if prop else ""}}


def chat_of(user, chat_id):
    chat = STATE["chats"].get(chat_id)
    if chat is None:
        raise Reply(404, {"message": "chat not found"})
    if all(p["userId"] != user["id"] for p in chat["participants"]):
        raise Reply(403, {"message": "not a participant"})
    return chat


def find_property(property_id):
    prop = STATE["properties"].get(property_id)
    if prop is None:
        raise Reply(404, {"message": "property not found"})
    return prop


def generate_document(user, name, body):
    contract = STATE["contracts"].get(body.get("contractId"))
    if contract is None:
        raise Reply(404, {"success": False, "message": "contract not found"})
    prop = STATE["properties"].get(contract["propertyId"], {"address": ""})
    tenants = ", ".join(STATE["users"][t]["name"] for t in contract["tenantIds"]) or "-"
    text = "\n".join([
        "Document : %s" % name,
        "Bien : %s" % prop["address"],
        "Loyer mensuel : %s EUR" % contract["monthlyRent"],
        "Du %s au %s" % (contract["startDate"] or "-", contract["endDate"] or "-"),
        "Locataires : %s" % tenants,
    ]) + "\n"
    doc_id = next_id("document")
    signature = secrets.token_hex(8)
    STATE["files"][doc_id] = (signature, text.encode("utf-8"))
    STATE["documents"][doc_id] = {
        "id": doc_id, "documentTypeId": body.get("documentTypeId"), "creationDate": now(),
        "filePath": "documents/%d-%s.txt" % (doc_id, name), "userId": user["id"],
        "propertyId": contract["propertyId"], "transactionId": None, "contractId": contract["id"],
        "documentTypeName": name, "signedUrl": None, "size": "%d octets" % len(text.encode("utf-8")),
        "signature": signature}
    return text


def route(handler, method, path, body):
    """Returns (status, JSON-able body) or (status, bytes, content type)."""
    if method == "POST" and path == "/api/auth/sign-in/email":
        user = next((u for u in STATE["users"].values()
                     if u["email"] == body.get("email") and u["password"] == body.get("password")), None)
        if user is None:
            raise Reply(401, {"message": "Invalid email or password"})
        token = secrets.token_hex(16)
        STATE["tokens"][token] = user["id"]
        return 200, {"redirect": False, "token": token, "user": user_json(user)}
    match = re.fullmatch(r"/files/(\d+)", path)
    if method == "GET" and match:
        doc_id = int(match.group(1))
        stored = STATE["files"].get(doc_id)
        if stored is None or handler.query.get("signature") != stored[0]:
            raise Reply(403, {"message": "bad signature"})
        return 200, stored[1], "text/plain; charset=utf-8"

    auth = handler.headers.get("Authorization", "")
    user = STATE["users"].get(STATE["tokens"].get(auth[7:])) if auth.startswith("Bearer ") else None
    if user is None:
        raise Reply(401, {"message": "Unauthorized"})

    if method == "GET" and path == "/api/auth/ok":
        return 200, True
    if method == "GET" and path == "/api/users/me":
        return 200, {"user": user_json(user)}
    if method == "GET" and path == "/api/users/me/properties":
        return 200, {"properties": [property_json(p) for p in STATE["properties"].values() if p["ownerId"] == user["id"]]}
    if method == "POST" and path == "/api/properties":
        prop = create_property(user, body)
        return 201, {"property": property_json(prop), "images": []}
    match = re.fullmatch(r"/api/properties/(\d+)", path)
    if match:
        prop = find_property(int(match.group(1)))
        if method == "GET":
            return 200, {"property": property_json(prop),
                         "images": [i for i in STATE["images"].values() if i["propertyId"] == prop["id"]]}
        if method == "DELETE":
            if prop["ownerId"] != user["id"]:
                raise Reply(403, {"success": False, "message": "not the owner"})
            del STATE["properties"][prop["id"]]
            return 200, {"success": True}

    if method == "GET" and path in ("/api/contracts/owner", "/api/contracts/tenant"):
        if path.endswith("owner"):
            mine = [c for c in STATE["contracts"].values()
                    if STATE["properties"].get(c["propertyId"], {}).get("ownerId") == user["id"]]
        else:
            mine = [c for c in STATE["contracts"].values() if user["id"] in c["tenantIds"]]
        return 200, {"contracts": [contract_details(c) for c in mine]}
    match = re.fullmatch(r"/api/contracts/property/(\d+)/tenants", path)
    if method == "GET" and match:
        property_id = int(match.group(1))
        tenant_ids = []
        for c in STATE["contracts"].values():
            if c["propertyId"] == property_id:
                tenant_ids += [t for t in c["tenantIds"] if t not in tenant_ids]
        return 200, {"tenants": [tenant_json(STATE["users"][t]) for t in tenant_ids]}
    if method == "POST" and path == "/api/contracts":
        prop = find_property(body.get("propertyId"))
        if prop["ownerId"] != user["id"]:
            raise Reply(403, {"message": "not the owner"})
        if body.get("monthlyRent") is None:
            raise Reply(400, {"message": "monthlyRent is required"})
        emails = body.get("tenantEmails") or []
        tenant_ids = [u["id"] for e in emails for u in STATE["users"].values() if u["email"] == e]
        contract = {"id": next_id("contract"), "startDate": body.get("startDate"), "endDate": body.get("endDate"),
                    "monthlyRent": body["monthlyRent"], "propertyId": prop["id"], "tenantIds": tenant_ids}
        STATE["contracts"][contract["id"]] = contract
        prop["contractId"] = contract["id"]
        return 201, contract_details(contract)

    if method == "GET" and path == "/api/chat/list":
        mine = [c for c in STATE["chats"].values() if any(p["userId"] == user["id"] for p in c["participants"])]
        return 200, [dict(c, lastMessage=(STATE["messages"][c["id"]] or [None])[-1]) for c in mine]
    if method == "POST" and path == "/api/chat/create":
        if body.get("chatType") not in ("property", "private") or body.get("propertyId") is None:
            raise Reply(400, {"success": False, "message": "chatType and propertyId are required"})
        ids = [user["id"]] + [i for i in body.get("participantIds") or [] if i != user["id"]]
        chat = create_chat(body["chatType"], body["propertyId"], ids)
        return 201, {"success": True, "chat": {k: chat[k] for k in ("id", "chatType", "propertyId")}}
    match = re.fullmatch(r"/api/chat/(\d+)(/message|/participants)?", path)
    if match:
        chat = chat_of(user, int(match.group(1)))
        if method == "GET" and match.group(2) is None:
            prop = STATE["properties"].get(chat["propertyId"])
            return 200, dict(chat, property=property_json(prop) if prop else None,
                             messages=list(reversed(STATE["messages"][chat["id"]])))
        if method == "POST" and match.group(2) == "/message":
            if not str(body.get("content", "")).strip():
                raise Reply(400, {"success": False, "message": "content is required"})
            message = {"id": next_id("message"), "content": body["content"], "sendDate": now(),
                       "chatId": chat["id"], "userId": user["id"], "isRead": False, "nonce": body.get("nonce", 0)}
            STATE["messages"][chat["id"]].append(message)
            return 201, {"success": True, "message": message}
        if method == "POST" and match.group(2) == "/participants":
            add_participant(chat, body.get("userId"))
            return 200, {"success": True}

    if method == "GET" and path == "/api/documents":
        docs = []
        for d in STATE["documents"].values():
            if d["userId"] == user["id"]:
                url = "http://%s/files/%d?signature=%s" % (handler.headers.get("Host"), d["id"], d["signature"])
                docs.append(dict({k: v for k, v in d.items() if k != "signature"}, signedUrl=url))
        return 200, {"success": True, "data": docs}
    match = re.fullmatch(r"/api/contracts/documents/generate/([\w-]+)", path)
    if method == "POST" and match:
        return 200, generate_document(user, match.group(1), body).encode("utf-8"), "text/plain; charset=utf-8"
    raise Reply(404, {"message": "no route for %s %s" % (method, path)})


class Handler(BaseHTTPRequestHandler):
    def handle_any(self):
        url = urlsplit(self.path)
        self.query = dict(p.split("=", 1) for p in url.query.split("&") if "=" in p)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        try:
            body = json.loads(raw) if raw else {}
            with LOCK:
                result = route(self, self.command, url.path, body)
        except Reply as reply:
            result = (reply.status, reply.body)
        except (ValueError, TypeError, KeyError) as error:
            result = (400, {"message": "bad request: %s" % error})
        status, payload = result[0], result[1]
        data = payload if isinstance(payload, bytes) else json.dumps(payload).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", result[2] if len(result) > 2 else "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = handle_any


def seed(path):
    with open(path, encoding="utf-8") as f:
        data = json.load(f)
    by_email = {}
    for u in data["users"]:
        by_email[u["email"]] = add_user(u["email"], u["password"], u["name"], u.get("telephone"), u["userTypeId"])
    for p in data["properties"]:
        prop = create_property(by_email[p["owner"]], p["property"])
        for image in p.get("images", []):
            image_id = next_id("image")
            STATE["images"][image_id] = {"id": image_id, "url": image["url"], "description": image.get("description"),
                                         "propertyId": prop["id"], "createdAt": now()}


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8787
    seed(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("backend replacement on http://127.0.0.1:%d/" % port, flush=True)
    server.serve_forever()
