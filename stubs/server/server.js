// Stand-in for the app's servers, used here for runs and tests.
//
// One HTTP server on 127.0.0.1 answers the paths of all the app's Retrofit services (calendar,
// earnings, markets, news, alerts, SSO watchlist, search) from the JSON files in the data folder,
// and carries the socket.io live feed on the same port.
//
// Settings (environment variables):
//   STUB_PORT  port to listen on (default 8765)
//   STUB_DATA  data folder (default ../data next to this file) holding calendar.json,
//              indicators.json, earnings.json, markets.json, news.json (each a JSON array)
//
// news.json: a story's "url" is a path ("/canada/loonie-firms-ahead-of-rate-decision"), as the calendar's
// "URL" is: the app puts its web site's address before it. "stream" names the News tab that lists the
// story beside its category's ("economy" or "markets"): the feed's i= matches either.
//
// Dates in the data files: any string value of the form "<+|-><N>d[ HH:mm[:ss]]" is resolved at
// load time to yyyy-MM-ddTHH:mm:ss, counting N days from today (UTC); "+0d 14:30" is today at
// 14:30 UTC, "-1d 09:00" yesterday at 09:00, "+3d" three days ahead at 00:00. Other strings are
// kept as they are.
//
// Control endpoints (for runs and tests):
//   GET    /_stub/requests  requests received so far (method, raw path, query, headers, parsed body),
//                           newest last; /_stub/ calls themselves are not logged
//   DELETE /_stub/requests  clears that log
//   GET    /_stub/devices   devices registered through /manage/addDevice and
//                           /api/mobile/addDeviceSubscribtionArray (with the endpoint used)
//   POST   /_stub/feed      {"event":"tick"|"calendar","data":{...}} changes the data and pushes it
//                           on the live feed; answers {"sent": n}
//   POST   /_stub/reset     reloads the data folder, clears written state and the request log
'use strict';

const http = require('http');
const fs = require('fs');
const path = require('path');
const { Server } = require('socket.io');

const PORT = Number(process.env.STUB_PORT || 8765);
const DATA_DIR = path.resolve(process.env.STUB_DATA || path.join(__dirname, '..', 'data'));

// ---- data ----------------------------------------------------------------------------------

const pad = (n) => String(n).padStart(2, '0');
const isoSeconds = (d) => d.toISOString().slice(0, 19);

function resolveDates(value) {
  if (typeof value === 'string') {
    const m = /^([+-]\d+)d(?:\s+(\d{1,2}):(\d{2})(?::(\d{2}))?)?$/.exec(value.trim());
    if (!m) return value;
    const now = new Date();
    const d = new Date(Date.UTC(now.getUTCFullYear(), now.getUTCMonth(), now.getUTCDate() + Number(m[1])));
    return `${d.toISOString().slice(0, 10)}T${pad(m[2] || 0)}:${m[3] || '00'}:${m[4] || '00'}`;
  }
  if (Array.isArray(value)) return value.map(resolveDates);
  if (value && typeof value === 'object') {
    return Object.fromEntries(Object.entries(value).map(([k, v]) => [k, resolveDates(v)]));
  }
  return value;
}

function loadFile(name) {
  const file = path.join(DATA_DIR, name);
  if (!fs.existsSync(file)) return [];
  const list = JSON.parse(fs.readFileSync(file, 'utf8'));
  if (!Array.isArray(list)) throw new Error(`${file} must hold a JSON array`);
  return resolveDates(list);
}

let data;     // { calendar, indicators, earnings, markets, news }
let state;    // what users wrote: alerts and watchlists by email, devices
let requests; // request log

function reset() {
  data = {
    calendar: loadFile('calendar.json'),
    indicators: loadFile('indicators.json'),
    earnings: loadFile('earnings.json'),
    markets: loadFile('markets.json'),
    news: loadFile('news.json'),
  };
  state = { alerts: new Map(), watchlists: new Map(), devices: [] };
  requests = [];
}

// ---- helpers -------------------------------------------------------------------------------

class HttpError extends Error {
  constructor(status, body) { super(body.msg || body.message); this.status = status; this.body = body; }
}
const bad = (msg) => new HttpError(400, { err: true, msg });

const lc = (s) => String(s ?? '').toLowerCase();
const csv = (s) => String(s || '').split(',').map((x) => x.trim().toLowerCase()).filter(Boolean);
const day = (s) => String(s || '').slice(0, 10);

function checkDay(s) {
  if (!/^\d{4}-\d{2}-\d{2}$/.test(s || '')) throw bad(`date must be yyyy-MM-dd: ${s}`);
  return s;
}
// Keeps items whose date field falls on a day in [start, end]; no range keeps everything.
function inRange(list, field, start, end) {
  if (start === undefined && end === undefined) return list;
  checkDay(start); checkDay(end);
  return list.filter((x) => day(x[field]) >= start && day(x[field]) <= end);
}
const countryIs = (item, country) => lc(country) === 'all' || lc(item.Country) === lc(country);

// ---- data endpoints ------------------------------------------------------------------------

function calendarByCountryIndicators(country, indicators, start, end) {
  const cats = csv(indicators);
  const list = data.calendar.filter((e) => countryIs(e, country) &&
    (cats.length === 0 || cats.includes('all') || cats.includes(lc(e.Category))));
  return inRange(list, 'Date', start, end);
}

function indicatorsByCountry(country, indicator) {
  const want = lc(indicator);
  return data.indicators.filter((i) => countryIs(i, country) &&
    (want === '' || want === 'all' || lc(i.Category) === want || lc(i.CategoryGroup) === want));
}

function indicatorsByTickers(tickers, start, end) {
  const want = csv(tickers);
  const list = data.indicators.filter((i) => want.includes(lc(i.HistoricalDataSymbol)));
  return inRange(list, 'LatestValueDate', start, end);
}

function calendarByTickers(tickers, start, end) {
  const want = csv(tickers);
  const list = data.calendar.filter((e) => want.includes(lc(e.Ticker)) || want.includes(lc(e.Symbol)));
  return inRange(list, 'Date', start, end);
}

function news(q) {
  const start = Math.max(0, parseInt(q.start, 10) || 0);
  const size = Math.max(0, parseInt(q.size, 10) || 20);
  return data.news
    .filter((n) => (!q.c || lc(n.country) === lc(q.c)) && (!q.i || lc(n.category) === lc(q.i) || lc(n.stream) === lc(q.i)))
    .sort((a, b) => String(b.date).localeCompare(String(a.date)))
    .slice(start, start + size);
}

const MARKET_HIT_TYPE = { commodities: 'commodity', currencies: 'forex', indexes: 'idx', bonds: 'bond' };

function search(types, q) {
  const wanted = csv(types);
  // p is the offset of the first hit, as the app's SearchPagingSource keys its pages
  const from = Math.max(0, parseInt(q.p, 10) || 0);
  const size = Math.max(1, parseInt(q.pp, 10) || 20);
  const text = lc(q.q).trim();
  const hits = [];
  const seen = new Set();
  const add = (hit) => {
    const key = `${hit.type}|${lc(hit.s)}`;
    if (!hit.s || seen.has(key)) return;
    seen.add(key);
    hits.push(hit);
  };
  for (const m of data.markets) {
    add({ category: m.Group ?? null, country: m.Country ?? null, pretty_name: m.Name ?? m.Symbol,
      s: m.Symbol, type: MARKET_HIT_TYPE[lc(m.Type)] || 'mkt' });
  }
  for (const i of data.indicators) {
    add({ category: i.Category ?? null, country: i.Country ?? null, pretty_name: i.Title ?? i.Category,
      s: i.HistoricalDataSymbol, type: 'economic' });
  }
  for (const e of data.calendar) {
    add({ category: e.Category ?? null, country: e.Country ?? null, pretty_name: e.Event ?? e.Category,
      s: e.Symbol || e.Ticker, type: 'economic' });
  }
  const found = hits.filter((h) => (wanted.length === 0 || wanted.includes(h.type)) &&
    (text === '' || [h.pretty_name, h.s, h.country, h.category].some((f) => lc(f).includes(text))));
  return {
    hits: found.slice(from, from + size),
    info: { hits: { relation: 'eq', value: found.length }, page: Math.floor(from / size) },
  };
}

// ---- alerts --------------------------------------------------------------------------------

const isMarketAlert = (b) => ['market', 'markets'].includes(lc(b.alertType)) ||
  (b.symbol !== undefined && b.modifier !== undefined && b.calendarId === undefined);
const requireEmail = (email) => {
  if (!email || typeof email !== 'string') throw bad('email is required');
  return email;
};
const requireObject = (body) => {
  if (!body || typeof body !== 'object' || Array.isArray(body)) throw bad('JSON object body expected');
  return body;
};

function saveAlert(body) {
  requireObject(body);
  const email = requireEmail(body.email);
  const market = isMarketAlert(body);
  let titles = [].concat(body.title ?? body.titles ?? []).filter((t) => typeof t === 'string' && t);
  if (titles.length === 0) {
    // No title given: name the alert after what it watches, so the same alert keeps its title.
    titles = [market ? [body.symbol, body.modifier, body.value].join(':')
      : (body.country || body.category) ? `${body.country ?? ''}:${body.category ?? ''}` : String(body.calendarId ?? '')];
  }
  const alert = market
    ? { alert: true, alertType: body.alertType ?? 'market', modifier: body.modifier ?? null, symbol: body.symbol ?? null,
        calendarId: null, category: null, country: null, recurring: true, reminder: false, title: titles,
        value: body.value != null ? String(body.value) : null }
    : { alert: body.alert ?? null, alertType: body.alertType ?? null, modifier: null, symbol: null,
        calendarId: body.calendarId ?? null, category: body.category ?? null, country: body.country ?? null,
        recurring: body.recurring ?? null, reminder: body.reminder ?? null, title: titles, value: null };
  // Replace the alert it stands for: same title, or the same watched thing.
  const same = (a) => a.title.some((t) => titles.includes(t)) || (market
    ? lc(a.symbol) === lc(alert.symbol) && a.modifier === alert.modifier && a.value === alert.value
    : a.symbol === null && lc(a.country) === lc(alert.country) && lc(a.category) === lc(alert.category) &&
      lc(a.alertType) === lc(alert.alertType));
  const list = (state.alerts.get(email) || []).filter((a) => !same(a));
  list.push(alert);
  state.alerts.set(email, list);
  return titles;
}

function unsubscribe(body) {
  requireObject(body);
  const email = requireEmail(body.email);
  const titles = [].concat(body.title ?? []);
  const before = state.alerts.get(email) || [];
  const after = before.filter((a) => !a.title.some((t) => titles.includes(t)));
  state.alerts.set(email, after);
  const removed = before.length - after.length;
  return { message: removed ? `${removed} alert(s) removed` : 'no alert with those titles', ok: removed > 0 };
}

function addDevice(endpoint, body) {
  requireObject(body);
  state.devices.push({ endpoint, ...body, registeredAt: isoSeconds(new Date()) });
}

// ---- watchlist -----------------------------------------------------------------------------

function watchItems(body) {
  requireObject(body);
  if (!Array.isArray(body.toWatch)) throw bad('toWatch array is required');
  return body.toWatch;
}
const sameItem = (a, b) => lc(a.symbol) === lc(b.symbol) && lc(a.type) === lc(b.type);

function watchlistChange(email, body, adding) {
  requireEmail(email);
  const items = watchItems(body);
  let list = state.watchlists.get(email) || [];
  if (adding) {
    for (const it of items) {
      if (!list.some((x) => sameItem(x, it))) {
        list.push({ category: it.category ?? null, country: it.country ?? null, symbol: it.symbol ?? null, type: it.type ?? null });
      }
    }
  } else {
    list = list.filter((x) => !items.some((it) => sameItem(x, it)));
  }
  state.watchlists.set(email, list);
  return { err: false, msg: `${adding ? 'added' : 'removed'}; ${list.length} item(s) in watchlist` };
}

// ---- live feed -----------------------------------------------------------------------------

let io;
const symbolRoom = (s) => `sym:${String(s).toUpperCase()}`;
const roomsOf = (s) => [].concat(s ?? []).map((x) => (lc(x) === 'events' ? 'events' : symbolRoom(x)));
const roomSize = (room) => io.sockets.adapter.rooms.get(room)?.size || 0;
const stringsOf = (obj) => Object.fromEntries(Object.entries(obj).map(([k, v]) => [k, v == null ? '' : String(v)]));

function parseTopic(arg) {
  if (typeof arg === 'string') { try { return JSON.parse(arg); } catch { return { s: arg }; } }
  return arg || {};
}

function feed(body) {
  requireObject(body);
  const d = requireObject(body.data);
  if (body.event === 'tick') {
    if (!d.s || d.p === undefined) throw bad('tick needs s and p');
    const dt = d.dt !== undefined ? Number(d.dt) : Date.now();
    const m = data.markets.find((x) => lc(x.Symbol) === lc(d.s));
    if (m) {
      m.Last = Number(d.p);
      if (d.nch !== undefined) m.DailyChange = Number(d.nch);
      if (d.pch !== undefined) m.DailyPercentualChange = Number(d.pch);
      m.Date = m.LastUpdate = isoSeconds(new Date(dt));
    }
    const room = symbolRoom(d.s);
    io.to(room).emit('tick', stringsOf({ s: m ? m.Symbol : d.s, p: d.p, nch: d.nch ?? m?.DailyChange,
      pch: d.pch ?? m?.DailyPercentualChange, dt }));
    return { sent: roomSize(room) };
  }
  if (body.event === 'calendar') {
    if (!d.CalendarId && !d.Symbol) throw bad('calendar needs CalendarId or Symbol');
    const e = data.calendar.find((x) => (d.CalendarId ? String(x.CalendarId) === String(d.CalendarId)
      : lc(x.Symbol) === lc(d.Symbol)));
    const fields = ['CalendarId', 'Symbol', 'Actual', 'Previous', 'Forecast', 'Date'];
    if (e) {
      for (const f of fields.slice(2)) if (d[f] !== undefined) e[f] = resolveDates(d[f]);
      e.LastUpdate = isoSeconds(new Date());
    }
    const out = Object.fromEntries(fields.map((f) => [f, e ? e[f] : resolveDates(d[f])]));
    io.to('events').emit('calendar', stringsOf(out));
    return { sent: roomSize('events') };
  }
  throw bad('event must be "tick" or "calendar"');
}

// ---- routing -------------------------------------------------------------------------------

// Each route: [method, pattern over the raw path without its leading '/', handler(match, query, body)].
const routes = [
  ['GET', /^calendar\/country\/all\/([^/]+)\/([^/]+)$/i, (m) => calendarByCountryIndicators('All', '', m[1], m[2])],
  ['GET', /^calendar\/country\/([^/]+)\/indicator\/([^/]*)\/([^/]+)\/([^/]+)$/i,
    (m) => calendarByCountryIndicators(m[1], m[2], m[3], m[4])],
  ['GET', /^calendar\/ticker\/([^/]+)(?:\/([^/]+)\/([^/]+))?$/i, (m) => calendarByTickers(m[1], m[2], m[3])],
  ['GET', /^country\/ticker\/([^/]+)(?:\/([^/]+)\/([^/]+))?$/i, (m) => indicatorsByTickers(m[1], m[2], m[3])],
  ['GET', /^country\/([^/]+)(?:\/([^/]*))?$/i, (m) => indicatorsByCountry(m[1], m[2] || '')],
  ['GET', /^earnings-revenues$/i, (m, q) => inRange(data.earnings, 'Date', q.d1, q.d2)],
  ['GET', /^earnings-revenues\/country\/([^/]+)\/([^/]+)\/([^/]+)$/i,
    (m) => inRange(data.earnings.filter((e) => countryIs(e, m[1])), 'Date', m[2], m[3])],
  ['GET', /^earnings-revenues\/ticker\/([^/]+)(?:\/([^/]+)\/([^/]+))?$/i,
    (m) => inRange(data.earnings.filter((e) => csv(m[1]).includes(lc(e.Symbol))), 'Date', m[2], m[3])],
  ['GET', /^markets\/symbol\/([^/]+)$/i, (m) => data.markets.filter((x) => csv(m[1]).includes(lc(x.Symbol)))],
  ['GET', /^markets\/(.+)$/i, (m) => data.markets.filter((x) => lc(x.Type) === lc(m[1]))],
  ['GET', /^ws\/stream\.ashx$/i, (m, q) => news(q)],
  ['GET', /^v2\/search\/([^/]*)$/i, (m, q) => search(m[1], q)],
  ['GET', /^api\/mobile$/i, (m, q) => state.alerts.get(requireEmail(q.id)) || []],
  ['POST', /^api\/mobile\/(subscribe|update)$/i, (m, q, body) => saveAlert(body)],
  ['POST', /^api\/mobile\/unsubscribe$/i, (m, q, body) => unsubscribe(body)],
  ['POST', /^api\/mobile\/addDeviceSubscribtionArray$/i,
    (m, q, body) => (addDevice('/api/mobile/addDeviceSubscribtionArray', body), { ok: true })],
  ['GET', /^api\/Watchlist$/i, (m, q) => state.watchlists.get(requireEmail(q.id)) || []],
  ['POST', /^api\/Watchlist$/i, (m, q, body) => watchlistChange(q.id, body, true)],
  ['DELETE', /^api\/Watchlist$/i, (m, q, body) => watchlistChange(q.id, body, false)],
  ['POST', /^manage\/addDevice$/i, (m, q, body) => (addDevice('/manage/addDevice', body), { err: false, msg: 'ok' })],
  // control endpoints
  ['GET', /^_stub\/requests$/, () => requests],
  ['DELETE', /^_stub\/requests$/, () => { requests = []; return { ok: true }; }],
  ['GET', /^_stub\/devices$/, () => state.devices],
  ['POST', /^_stub\/feed$/, (m, q, body) => feed(body)],
  ['POST', /^_stub\/reset$/, () => { reset(); return { ok: true }; }],
];

function send(res, status, body) {
  const text = JSON.stringify(body);
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
  res.end(text);
}

function handle(req, res) {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const url = new URL(req.url, 'http://127.0.0.1');
    const query = Object.fromEntries(url.searchParams);
    const raw = Buffer.concat(chunks).toString('utf8');
    let body = null;
    let parseError = null;
    if (raw.trim()) { try { body = JSON.parse(raw); } catch (e) { parseError = e.message; } }
    if (!url.pathname.startsWith('/_stub/')) {
      requests.push({ method: req.method, path: url.pathname, query, headers: req.headers, body: parseError ? raw : body });
    }
    if (parseError) return send(res, 400, { err: true, msg: `malformed JSON body: ${parseError}` });
    // Routes match the raw path, so a '/' sent encoded (%2F) stays inside its value; captured
    // values are then decoded.
    const p = url.pathname.slice(1);
    const route = routes.find(([method, re]) => method === req.method && re.test(p));
    if (!route) return send(res, 404, { err: true, msg: `no route for ${req.method} ${url.pathname}` });
    try {
      const m = route[1].exec(p).map((x) => (x === undefined ? x : decodeURIComponent(x)));
      send(res, 200, route[2](m, query, body));
    } catch (e) {
      if (e instanceof HttpError) return send(res, e.status, e.body);
      if (e instanceof URIError) return send(res, 400, { err: true, msg: 'bad path encoding' });
      console.error(e);
      send(res, 500, { err: true, msg: e.message });
    }
  });
}

// ---- start ---------------------------------------------------------------------------------

reset();
const server = http.createServer(handle);
io = new Server(server, { cors: { origin: '*' } });
io.on('connection', (socket) => {
  // The ?token=... query is accepted whatever it holds.
  socket.on('subscribe', (arg) => roomsOf(parseTopic(arg).s).forEach((r) => socket.join(r)));
  socket.on('unsubscribe', (arg) => roomsOf(parseTopic(arg).s).forEach((r) => socket.leave(r)));
});

server.listen(PORT, '127.0.0.1', () => console.log(`stub server listening on http://127.0.0.1:${PORT}`));

// io.close() also closes the HTTP server; open keep-alive connections are dropped.
function stop() {
  io.close(() => process.exit(0));
  server.closeAllConnections();
  setTimeout(() => process.exit(0), 1000).unref();
}
process.on('SIGTERM', stop);
process.on('SIGINT', stop);
