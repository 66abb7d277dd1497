// Stand-in for the Frontia cloud and its sign-in service, which can't be had here: a small
// HTTP server on loopback, Node.js built-in modules only.
//   node stubs/frontia-server.js ACCOUNTS_FILE [PORT]     (PORT 0 takes a free one)
// It prints "listening PORT"; point the SDK at it with -Dfrontia.server=http://127.0.0.1:PORT.
// The accounts file holds one account per media type; those accounts are also the users that
// user queries run on. Roles are kept in memory. Every request is a POST of JSON with the app's
// apiKey; the answer is {"result": ...} or {"error_code": n, "error_msg": "..."}.
'use strict';
const http = require('http');
const fs = require('fs');
const crypto = require('crypto');

const accounts = JSON.parse(fs.readFileSync(process.argv[2], 'utf8'));
const users = Object.keys(accounts).map((mediaType) => Object.assign({ platform: mediaType }, accounts[mediaType]));
const roles = new Map();
const tokens = new Map();

class Refused extends Error {
  constructor(code, message) {
    super(message);
    this.code = code;
  }
}

function role(id) {
  if (!roles.has(id)) throw new Refused(404, 'role not found: ' + id);
  return roles.get(id);
}

const ops = {
  $eq: (value, arg) => value === arg,
  $ne: (value, arg) => value !== arg,
  $prefix: (value, arg) => typeof value === 'string' && value.startsWith(arg),
  $suffix: (value, arg) => typeof value === 'string' && value.endsWith(arg),
  $regex: (value, arg) => typeof value === 'string' && new RegExp(arg).test(value),
};

function matches(user, condition) {
  return Object.keys(condition).every((key) => {
    const value = condition[key];
    if (key === '$and') return value.every((c) => matches(user, c));
    if (key === '$or') return value.some((c) => matches(user, c));
    if (key === '$not') return !matches(user, value);
    return Object.keys(value).every((op) => {
      if (!ops[op]) throw new Refused(400, 'unknown operator: ' + op);
      return ops[op](user[key], value[op]);
    });
  });
}

const routes = {
  '/role/create': (req) => {
    if (roles.has(req.id)) throw new Refused(409, 'role exists: ' + req.id);
    roles.set(req.id, { id: req.id, name: req.name, members: req.members || [] });
    return roles.get(req.id);
  },
  '/role/list': () => Array.from(roles.values()),
  '/role/describe': (req) => role(req.id),
  '/role/update': (req) => {
    role(req.id).members = req.members || [];
    return roles.get(req.id);
  },
  '/role/delete': (req) => {
    const gone = role(req.id);
    roles.delete(req.id);
    return gone;
  },
  '/user/find': (req) => users.filter((user) => matches(user, req.query || {})),
  '/auth/authorize': (req) => {
    const account = accounts[req.mediaType];
    if (!account) throw new Refused(403, 'no account for media type: ' + req.mediaType);
    const accessToken = crypto.randomBytes(16).toString('hex');
    tokens.set(accessToken, req.mediaType);
    return { id: account.id, name: account.name, mediaUserId: account.mediaUserId,
      platform: req.mediaType, accessToken, expiresIn: 2592000 };
  },
  '/auth/userinfo': (req) => {
    if (!req.mediaType || tokens.get(req.accessToken) !== req.mediaType) {
      throw new Refused(401, 'invalid access token');
    }
    return accounts[req.mediaType];
  },
};

const server = http.createServer((request, response) => {
  let text = '';
  request.setEncoding('utf8');
  request.on('data', (chunk) => { text += chunk; });
  request.on('end', () => {
    let status = 200;
    let answer;
    try {
      const req = JSON.parse(text || '{}');
      if (!routes[request.url]) throw new Refused(404, 'no such request: ' + request.url);
      if (!req.apiKey) throw new Refused(401, 'api key is missing');
      answer = { result: routes[request.url](req) };
    } catch (e) {
      status = e instanceof Refused ? e.code : 400;
      answer = { error_code: status, error_msg: e.message };
    }
    response.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8' });
    response.end(JSON.stringify(answer));
  });
});

server.listen(Number(process.argv[3] || 8090), '127.0.0.1', () => {
  console.log('listening ' + server.address().port);
});
